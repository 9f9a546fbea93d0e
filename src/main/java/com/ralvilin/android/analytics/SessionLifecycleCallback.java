/*
 * Hears each session start together with its SessionType, and each session end together with
 * durationMillis.
 */
package com.ralvilin.android.analytics;

public interface SessionLifecycleCallback {
    void onSessionStart(SessionType type);

    void onSessionEnd(long durationMillis);
}
