package com.ralvilin.android.analytics.source.event;

/**
 * Base of every fired analytics event; time is taken when the event is created.
 */
public abstract class StatsEvent {
    public final long time = System.currentTimeMillis();
}
