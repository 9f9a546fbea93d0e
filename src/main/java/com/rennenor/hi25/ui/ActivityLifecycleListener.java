/*
 * Forwards every lifecycle event of an activity to the application object, which must be a Hi25App
 * or the cast fails.
 */
package com.rennenor.hi25.ui;

import android.app.Activity;

import com.rennenor.hi25.Hi25App;

public class ActivityLifecycleListener implements LifecycleListener<Activity> {

    public static final LifecycleListener<Activity> SINGLETON = new ActivityLifecycleListener();

    private ActivityLifecycleListener() {
        // nop
    }

    @Override
    public void onLifecycleEvent(Activity activity, Event event) {
        ((Hi25App) activity.getApplication()).onLifecycleEvent(activity, event);
    }
}
