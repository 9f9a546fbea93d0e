/*
 * Supplies the analytics code with its API key, tracker setup, tracker, error handler and hooks.
 * It also holds the switches for session, permission and crash tracking and for three legacy
 * session behaviours.
 */
package com.ralvilin.android.analytics;

import com.ralvilin.android.tracker.ErrorHandler;
import com.ralvilin.android.tracker.Tracker;
import com.ralvilin.android.tracker.TrackerConfiguration;

/**
 * Settings read by RalvilinAnalytics and its activity stats.
 */
public interface RalvilinAnalyticsConfig {
    String getApiKey();

    TrackerConfiguration getTrackerConfiguration();

    Object createClientMeta(Tracker tracker);

    /**
     * The session callback, the analytics listener and the source resolver are the hooks declared
     * in this package's own interfaces.
     */
    SessionLifecycleCallback getSessionLifecycleCallback();

    AnalyticsListener getAnalyticsListener();

    SessionSourceResolver getSessionSourceResolver();

    boolean isSessionEventsTrackingEnabled();

    /**
     * In seconds.
     */
    int getMinTimeBetweenSessions();

    boolean isPermissionsTrackingEnabled();

    boolean isCrashTrackingEnabled();

    boolean getLegacyFirstSessionOnAppInitEnabled();

    boolean getLegacySessionsEventEnabled();

    boolean getLegacySessionsInfoEventEnabled();

    Tracker getTracker();

    ErrorHandler getErrorHandler();
}
