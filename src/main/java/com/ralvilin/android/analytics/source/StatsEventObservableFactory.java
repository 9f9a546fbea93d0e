/*
 * Source of stats events: callers push events with fire and subscribe through the returned
 * Flowable.
 */
package com.ralvilin.android.analytics.source;

import com.ralvilin.android.analytics.source.event.StatsEvent;

import io.reactivex.Flowable;

public interface StatsEventObservableFactory {

    Flowable<StatsEvent> getStatsEventObservable();

    void fire(StatsEvent event);
}
