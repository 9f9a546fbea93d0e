/*
 * Records an activity start by its class alone, so the activity itself is not kept; the timestamp
 * comes from the StatsEvent base class.
 */
package com.ralvilin.android.analytics.source.event;

import android.app.Activity;

public class ActivityStartedStatsEvent extends StatsEvent {
    public final Class<? extends Activity> activityClass;

    public ActivityStartedStatsEvent(Activity activity) {
        activityClass = activity.getClass();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{time=" + time + ", activityClass=" + activityClass.getSimpleName() + '}';
    }
}
