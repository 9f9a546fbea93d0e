/*
 * Names a resumed activity; the activity reference is kept as passed in.
 */
package com.ralvilin.android.activity;

import android.app.Activity;

public class ActivityResumeEvent {

    public final Activity activity;

    public ActivityResumeEvent(Activity activity) {
        this.activity = activity;
    }
}
