/*
 * Names a stopped activity by keeping a direct reference to it.
 */
package com.ralvilin.android.activity;

import android.app.Activity;

public class ActivityStopEvent {

    public final Activity activity;

    public ActivityStopEvent(Activity activity) {
        this.activity = activity;
    }
}
