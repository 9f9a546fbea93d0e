package com.ralvilin.android.config;

/**
 * Told after a property's value has changed.
 */
public interface ConfPropertyListener {

    void propertyChanged(ConfProperty property);
}
