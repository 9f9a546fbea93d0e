package com.ralvilin.android.l10n.impl;

import com.ralvilin.android.l10n.LocalizationSupplier;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Live view over a map from entry name to text (the map is not copied). The flat map holds no
 * plurals or arrays, so those lookups give null. A name missing from a non-empty map is reported
 * to the listener once.
 */
public class MapLocalizationSupplier implements LocalizationSupplier {

    private final Map<String, String> texts;
    private final Set<String> reportedKeys = Collections.synchronizedSet(new HashSet<String>());
    private volatile Listener listener;

    public MapLocalizationSupplier(Map<String, String> texts) {
        this.texts = texts;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence getText(String name) {
        return getString(name);
    }

    @Override
    public CharSequence getText(String name, CharSequence def) {
        return getString(name);
    }

    @Override
    public CharSequence getQuantityText(String name, int quantity) {
        return null;
    }

    @Override
    public String getString(String name) {
        final String text = texts.get(name);
        final Listener listener = this.listener;
        if (text == null && listener != null && !texts.isEmpty() && reportedKeys.add(name)) {
            listener.keyMissing(name);
        }
        return text;
    }

    @Override
    public String getString(String name, Object... formatArgs) {
        final String text = getString(name);
        return text == null ? null : String.format(text, formatArgs);
    }

    @Override
    public String getQuantityString(String name, int quantity) {
        return null;
    }

    @Override
    public String getQuantityString(String name, int quantity, Object... formatArgs) {
        return null;
    }

    @Override
    public CharSequence[] getTextArray(String name) {
        return null;
    }

    @Override
    public String[] getStringArray(String name) {
        return null;
    }
}
