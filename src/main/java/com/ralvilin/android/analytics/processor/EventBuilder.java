package com.ralvilin.android.analytics.processor;

/**
 * Collects the attributes of one named event; register() hands it on.
 */
public interface EventBuilder {
    EventBuilder setAttr(String name, Object value);

    void register();
}
