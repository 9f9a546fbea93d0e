package com.ralvilin.android.analytics;

import android.app.Activity;
import android.content.Intent;

/**
 * Names the source of a session from the first resumed activity.
 */
public interface SessionSourceResolver {
    String resolveSource(Class<? extends Activity> activityClass, Intent activityIntent);
}
