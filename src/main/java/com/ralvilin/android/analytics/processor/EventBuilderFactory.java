/*
 * Makes an EventBuilder for a given event name, with flush() offered alongside.
 */
package com.ralvilin.android.analytics.processor;

public interface EventBuilderFactory {
    EventBuilder createBuilder(String eventName);

    void flush();
}
