/*
 * Builds a second Resources from the delegate's assets, display metrics and configuration, and
 * forwards the nine text getters to the delegate. Every other Resources method, such as drawables
 * or dimensions, is not overridden and resolves through the copied assets and configuration
 * instead.
 */
package com.ralvilin.android.l10n;

import android.content.res.Resources;

/**
 * Resources over the same assets, display metrics and configuration as the wrapped ones; the text
 * getters forward to the wrapped resources.
 */
public class ResourcesWrapper extends Resources {

    /**
     * The wrapped resources, which every overridden getter reads from.
     */
    private final Resources delegate;

    public ResourcesWrapper(Resources delegate) {
        // The super constructor needs these three values; taking them from the delegate gives the
        // inherited lookups the same assets and configuration it had at construction.
        super(delegate.getAssets(), delegate.getDisplayMetrics(), delegate.getConfiguration());
        this.delegate = delegate;
    }

    @Override
    public CharSequence getText(int id) {
        return delegate.getText(id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        return delegate.getText(id, def);
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        return delegate.getQuantityText(id, quantity);
    }

    @Override
    public String getString(int id) {
        return delegate.getString(id);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        return delegate.getString(id, formatArgs);
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        return delegate.getQuantityString(id, quantity);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return delegate.getQuantityString(id, quantity, formatArgs);
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        return delegate.getTextArray(id);
    }

    @Override
    public String[] getStringArray(int id) {
        return delegate.getStringArray(id);
    }
}
