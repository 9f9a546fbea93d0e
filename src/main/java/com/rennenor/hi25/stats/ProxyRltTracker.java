/*
 * Wraps another tracker. User id and property calls pass to the delegate, and setUserProperties
 * also copies preferredLanguage into StatsUserProperties. Events are never forwarded to the
 * delegate: action events are unpacked and replayed through each EventBuilderFactory, which builds
 * and registers them. flush and getConfiguration come from the delegate alone.
 */
package com.rennenor.hi25.stats;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.tracker.Tracker;
import com.ralvilin.android.tracker.TrackerConfiguration;

import java.util.List;
import java.util.Map;

public class ProxyRltTracker implements Tracker {

    private final List<EventBuilderFactory> eventBuilderFactories;
    private final Tracker delegate;
    private final StatsUserProperties statsUserProperties;

    public ProxyRltTracker(
            Tracker delegate,
            StatsUserProperties statsUserProperties,
            List<EventBuilderFactory> eventBuilderFactories) {
        this.delegate = delegate;
        this.statsUserProperties = statsUserProperties;
        this.eventBuilderFactories = eventBuilderFactories;
    }

    @Override
    public void setUserId(String id) {
        delegate.setUserId(id);
    }

    @Override
    public void setUserProperty(String name, String value) {
        delegate.setUserProperty(name, value);
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        delegate.setUserProperties(properties);
        if (properties.containsKey("preferredLanguage")) {
            statsUserProperties.setUserProperty("preferredLanguage", properties.get("preferredLanguage"));
        }
    }

    @Override
    public void trackEvent(Map<String, Object> event) {
        // A missing event_type makes the switch throw NullPointerException, and event types other
        // than action are dropped.
        String eventType = (String) event.get("event_type");
        switch (eventType) {
            case "action":
                // Each key may be absent, and a value of another type, such as an Integer for d,
                // throws ClassCastException.
                String n = (String) event.get("n");
                Boolean f = (Boolean) event.get("f");
                Long d = (Long) event.get("d");
                Map<String, Object> k = (Map<String, Object>) event.get("k");
                // Each factory gets one fresh builder.
                for (EventBuilderFactory factory : eventBuilderFactories) {
                    EventBuilder eventBuilder = factory.createBuilder(n);
                    // Only an explicit TRUE adds failure, and it is sent as the string true.
                    if (f != null && f) {
                        eventBuilder.setAttr("failure", "true");
                    }
                    if (d != null) {
                        eventBuilder.setAttr("duration", d);
                    }
                    // Entries of k are applied after failure and duration, so a key with either
                    // name is set again by the later call.
                    if (k != null) {
                        for (Map.Entry<String, Object> entry : k.entrySet()) {
                            eventBuilder.setAttr(entry.getKey(), entry.getValue());
                        }
                    }
                    eventBuilder.register();
                }
        }
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public TrackerConfiguration getConfiguration() {
        return delegate.getConfiguration();
    }

}
