/*
 * Builds one event as a mutable map. The map starts with event_type set to action and collects the
 * name under n, attributes in a nested map under k, and the duration under d. register stamps the
 * time under t, hands the map to the tracker and marks the builder registered. The next setter
 * call or register first copies the map and its attribute map, so the map already given to the
 * tracker stays unchanged and the builder can go on to a follow-up event.
 */
package com.ralvilin.android.tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventBuilder {
    private Map<String, Object> state;
    private boolean registered;
    private final Tracker tracker;

    public EventBuilder(Tracker tracker) {
        state = new HashMap<>();
        registered = false;
        this.tracker = tracker;
        state.put("event_type", "action");
    }

    public EventBuilder(Tracker tracker, String name) {
        this(tracker);
        state.put("n", name);
    }

    public EventBuilder setName(String name) {
        prepare();
        state.put("n", name);
        return this;
    }

    public EventBuilder setAttribute(String name, String value) {
        prepare();
        Map<String, Object> attributes = (Map<String, Object>) state.get("k");
        if (attributes == null) {
            attributes = new HashMap<>();
            state.put("k", attributes);
        }
        attributes.put(name, value);
        return this;
    }

    public EventBuilder setAttribute(String name, Boolean value) {
        prepare();
        Map<String, Object> attributes = (Map<String, Object>) state.get("k");
        if (attributes == null) {
            attributes = new HashMap<>();
            state.put("k", attributes);
        }
        attributes.put(name, value);
        return this;
    }

    public EventBuilder setDuration(long duration) {
        prepare();
        state.put("d", duration);
        return this;
    }

    public void register() {
        // A name is required. Without n, register throws before it touches the state or the
        // tracker.
        if (state.get("n") == null) {
            throw new IllegalStateException("Name isn't set");
        }

        prepare();
        state.put("t", System.currentTimeMillis());
        registered = true;
        tracker.trackEvent(state);
    }

    /**
     * The view wraps the current map. After a later change makes a copy, a view taken earlier
     * keeps showing the old map.
     */
    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(state);
    }

    private void prepare() {
        if (registered) {
            registered = false;
            final Object attributes = state.get("k");
            // The copy is shallow except for the attribute map, which is copied separately because
            // setAttribute adds to it in place.
            state = new HashMap<>(state);
            if (attributes != null) {
                state.put("k", new HashMap<String, Object>((Map<String, Object>) attributes));
            }
        }
    }
}
