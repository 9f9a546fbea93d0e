/*
 * Queues runnables on a shared main-looper Handler so they run on the UI thread.
 */
package com.ralvilin.android.util;

import android.os.Handler;
import android.os.Looper;

public final class UiUtils {
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }
}
