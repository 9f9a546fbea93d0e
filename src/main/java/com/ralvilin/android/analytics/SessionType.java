package com.ralvilin.android.analytics;

/**
 * statsValue is sent as the "type" of the legacy "Sessions" event.
 */
public enum SessionType {
    COLD_START("coldStart"),
    INSTALL("install"),
    UPDATE("update"),
    CRASH("crash"),
    FROM_BACKGROUND("fromBackground");

    public final String statsValue;

    SessionType(String statsValue) {
        this.statsValue = statsValue;
    }
}
