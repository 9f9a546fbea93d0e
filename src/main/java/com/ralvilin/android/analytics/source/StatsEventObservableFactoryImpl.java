package com.ralvilin.android.analytics.source;

import com.ralvilin.android.analytics.source.event.StatsEvent;

import x.stream.EventStream;
import x.subject.EventSubject;

/**
 * Both members share one subject, so every fired event reaches the returned stream.
 */
public class StatsEventObservableFactoryImpl implements StatsEventObservableFactory {

    private final EventSubject<StatsEvent> publishSubject = EventSubject.create();

    @Override
    public void fire(StatsEvent event) {
        // Any Throwable from emitting is swallowed, so a failing subscriber never reaches the
        // caller of fire.
        try {
            publishSubject.emit(event);
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public EventStream<StatsEvent> getStatsEventObservable() {
        return publishSubject;
    }
}
