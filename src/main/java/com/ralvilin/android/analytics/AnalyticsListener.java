package com.ralvilin.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvilin.android.tracker.Tracker;

/**
 * Hooks on the default analytics events. Returning true means the hook sent its own event, so the
 * default one is skipped.
 */
public interface AnalyticsListener {
    boolean onAppInit(Application application, String previousVersion, String currentVersion, Boolean crash, Tracker tracker);

    boolean onSessionStart(boolean wasInBackground, Class<? extends Activity> activityClass, Intent activityIntent,
                           SessionSourceResolver sessionSourceResolver, Tracker tracker);

    boolean onSessionEnd(long durationMillis, Tracker tracker);

    boolean onClick(String label, String screen);
}
