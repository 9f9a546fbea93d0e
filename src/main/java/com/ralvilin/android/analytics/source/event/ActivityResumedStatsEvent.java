package com.ralvilin.android.analytics.source.event;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps the class and intent rather than the activity, since the event may outlive it.
 */
public class ActivityResumedStatsEvent extends StatsEvent {
    public final Class<? extends Activity> activityClass;
    public final Intent activityIntent;

    public ActivityResumedStatsEvent(Activity activity) {
        activityClass = activity.getClass();
        activityIntent = activity.getIntent();
    }

    @Override
    public String toString() {
        return "ActivityResumedStatsEvent{time=" + time + ", activityClass=" + activityClass.getSimpleName() + '}';
    }
}
