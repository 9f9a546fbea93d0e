package com.ralvilin.android.analytics.source;

import com.ralvilin.android.analytics.source.event.StatsEvent;

import x.stream.EventStream;

/**
 * Source of analytics events.
 */
public interface StatsEventObservableFactory {

    EventStream<StatsEvent> getStatsEventObservable();

    /**
     * Pushes one event to the current subscribers of the stream.
     */
    void fire(StatsEvent event);
}
