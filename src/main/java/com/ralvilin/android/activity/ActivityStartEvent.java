/*
 * Names a started activity by keeping a direct reference to it.
 */
package com.ralvilin.android.activity;

import android.app.Activity;

public class ActivityStartEvent {

    public final Activity activity;

    public ActivityStartEvent(Activity activity) {
        this.activity = activity;
    }
}
