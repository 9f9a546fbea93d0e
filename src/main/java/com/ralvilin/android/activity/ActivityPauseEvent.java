/*
 * Names a paused activity by holding a reference to the activity itself.
 */
package com.ralvilin.android.activity;

import android.app.Activity;

public class ActivityPauseEvent {

    public final Activity activity;

    public ActivityPauseEvent(Activity activity) {
        this.activity = activity;
    }
}
