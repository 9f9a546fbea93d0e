/*
 * Reads an event state map once in the constructor into final fields, then exposes them to the
 * statistics acceptor through the shared FETCHER. Each event reports itself as a single occurrence
 * with no failures, so its one duration serves as total, minimum and maximum.
 */
package com.ralvilin.android.tracker.impl;

import com.ralvilin.statistics.acceptor.data.StatisticEventFetcher;

import java.util.Iterator;
import java.util.Map;

/**
 * One tracked "action" event, read from the EventBuilder state map: "n" name, "k" attributes,
 * "d" duration in seconds and "t" registration time in milliseconds.
 */
class ActionEvent {
    static final StatisticEventFetcher<ActionEvent> FETCHER = new StatisticEventFetcher<ActionEvent>() {
        @Override
        public String getEventName(ActionEvent event) {
            return event.name;
        }

        @Override
        public Iterator<String> getEventKeys(ActionEvent event) {
            // Null when the map had no "k" entry.
            return event.attributes == null ? null : event.attributes.keySet().iterator();
        }

        @Override
        public Object getEventKeyValue(ActionEvent event, String key) {
            // Reads the attribute map without a null check, so it holds only for keys taken from a
            // non-null getEventKeys iterator.
            return event.attributes.get(key);
        }

        @Override
        public long getCount(ActionEvent event) {
            // Each ActionEvent stands for exactly one occurrence.
            return 1;
        }

        @Override
        public long getFailures(ActionEvent event) {
            return 0;
        }

        // A single event is its own total, minimum and maximum.
        @Override
        public long getDurationTotal(ActionEvent event) {
            return event.duration;
        }

        @Override
        public long getDurationMin(ActionEvent event) {
            return event.duration;
        }

        @Override
        public long getDurationMax(ActionEvent event) {
            return event.duration;
        }

        @Override
        public long getTimestamp(ActionEvent event) {
            return event.time;
        }
    };

    final String name;
    final Map<String, Object> attributes;
    final long duration;
    final long time;

    @SuppressWarnings("unchecked")
    ActionEvent(Map<String, Object> event) {
        // The casts throw ClassCastException if the map holds other types under these keys.
        name = (String) event.get("n");
        attributes = (Map<String, Object>) event.get("k");
        // A missing "d" gives a duration of 0.
        Long d = (Long) event.get("d");
        duration = d == null ? 0 : d;
        // "t" has no default: unboxing a missing time throws NullPointerException, so every event
        // map must carry it.
        time = (Long) event.get("t");
    }
}
