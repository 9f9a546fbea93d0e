/*
 * Broadcasts fired stats events through one PublishProcessor, which is also the Flowable handed
 * out. Subscribers see only events fired after they subscribe.
 */
package com.ralvilin.android.analytics.source;

import com.ralvilin.android.analytics.source.event.StatsEvent;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

public class StatsEventObservableFactoryImpl implements StatsEventObservableFactory {

    private final PublishProcessor<StatsEvent> publishSubject = PublishProcessor.create();

    @Override
    public void fire(StatsEvent event) {
        // Any throwable raised while delivering the event is dropped, so fire never throws to its
        // caller.
        try {
            publishSubject.onNext(event);
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public Flowable<StatsEvent> getStatsEventObservable() {
        return publishSubject;
    }
}
