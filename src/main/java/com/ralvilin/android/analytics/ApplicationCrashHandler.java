/*
 * Records that the process died from an uncaught exception and tells the next start whether the
 * previous run ended that way. The constructor installs the handler on the current thread and
 * keeps the old handler to forward to. It then reads and clears the stored crash timestamp.
 */
package com.ralvilin.android.analytics;

import android.content.SharedPreferences;

class ApplicationCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler chainHandler;
    private final SharedPreferences storage;
    private final long crashTime;

    public ApplicationCrashHandler(SharedPreferences storage) {
        this.storage = storage;
        this.chainHandler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler(this);
        this.crashTime = getCrashTime();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Written with a synchronous commit before forwarding, because the chained handler may end
        // the process.
        storeCrashTime(System.currentTimeMillis());
        chainHandler.uncaughtException(t, e);
    }

    public boolean isCrashDetected() {
        return crashTime != 0;
    }

    private long getCrashTime() {
        long time = storage.getLong("ralvilin_analytics_crash_time", 0);
        // Clearing right after reading means each recorded crash is reported by only one later
        // start.
        storeCrashTime(null);
        return time;
    }

    private void storeCrashTime(Long time) {
        SharedPreferences.Editor editor = storage.edit();
        try {
            if (time == null) {
                editor.remove("ralvilin_analytics_crash_time");
            } else {
                editor.putLong("ralvilin_analytics_crash_time", System.currentTimeMillis());
            }
        } catch (Throwable e) {
            // do nothing
        } finally {
            editor.commit();
        }
    }
}
