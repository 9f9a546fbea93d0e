/*
 * Adapts events to the RLT tracker. Each builder wraps a tracker EventBuilder and maps attributes
 * onto it; on register it names and registers that builder, then calls the onRegister hook. flush
 * forwards to the tracker.
 */
package com.rennenor.hi25.stats.consumers;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.tracker.Tracker;

public class RltConsumer implements EventBuilderFactory {

    private final Tracker tracker;

    public RltConsumer(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public EventBuilder createBuilder(final String eventName) {
        return new EventBuilder() {
            private final com.ralvilin.android.tracker.EventBuilder trackerBuilder =
                    new com.ralvilin.android.tracker.EventBuilder(tracker);

            @Override
            public EventBuilder setAttr(String attrKey, Object attrValue) {
                // Only a numeric duration becomes the event duration, truncated by longValue, so
                // 1500.7 becomes 1500; a string duration is kept as an ordinary attribute.
                if (attrValue instanceof Number && "duration".equals(attrKey)) {
                    trackerBuilder.setDuration(((Number) attrValue).longValue());
                } else {
                    trackerBuilder.setAttribute(attrKey, String.valueOf(attrValue));
                }
                return this;
            }

            @Override
            public void register() {
                trackerBuilder.setName(eventName).register();
                onRegister(eventName, trackerBuilder);
            }
        };
    }

    @Override
    public void flush() {
        tracker.flush();
    }

    /**
     * Runs after each registration with the builder that was just registered; it is empty here so
     * that subclasses can extend it.
     */
    protected void onRegister(String eventName, com.ralvilin.android.tracker.EventBuilder trackerBuilder) {}

}
