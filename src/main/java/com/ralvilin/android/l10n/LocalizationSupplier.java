package com.ralvilin.android.l10n;

/**
 * Localized texts by resource entry name. Null means "no override": the app's own resource is used.
 */
public interface LocalizationSupplier {

    /**
     * Told of a name the supplier has no text for.
     */
    interface Listener {

        void keyMissing(String key);
    }

    void setListener(Listener listener);

    CharSequence getText(String name);

    CharSequence getText(String name, CharSequence def);

    CharSequence getQuantityText(String name, int quantity);

    String getString(String name);

    String getString(String name, Object... formatArgs);

    String getQuantityString(String name, int quantity);

    String getQuantityString(String name, int quantity, Object... formatArgs);

    CharSequence[] getTextArray(String name);

    String[] getStringArray(String name);
}
