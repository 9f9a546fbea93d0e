/*
 * Defines the tracker operations: user identity and properties, event submission, flushing and
 * access to the configuration.
 */
package com.ralvilin.android.tracker;

import java.util.Map;

public interface Tracker {
    void setUserProperty(String key, String value);

    void setUserProperties(Map<String, String> properties);

    void setUserId(String userId);

    void trackEvent(Map<String, Object> eventData);

    void flush();

    TrackerConfiguration getConfiguration();
}
