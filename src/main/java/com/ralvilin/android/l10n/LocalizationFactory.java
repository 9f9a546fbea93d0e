/*
 * Owns one localized layout inflater, one menu inflater and a LocalizationResources that is
 * created on first use. Both inflaters receive this factory as a LocalizationResourcesProvider and
 * read resources back through getLocalizationResources. That method stays null until getResources
 * has been called at least once, so resources must be requested before the inflaters need them.
 */
package com.ralvilin.android.l10n;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;

import com.ralvilin.android.l10n.inflater.menu.LocalizationMenuInflater;
import com.ralvilin.android.l10n.inflater.view.LocalizationLayoutInflater;

public class LocalizationFactory implements LocalizationResourcesProvider {

    private final LocalizationSupplierProvider localizationSupplierProvider;
    private final LocalizationLayoutInflater localizationLayoutInflater;

    private final LocalizationMenuInflater menuInflater;

    private LocalizationResources localizationResources;

    public LocalizationFactory(Context context,
                               LocalizationSupplierProvider localizationSupplierProvider) {
        this.localizationSupplierProvider = localizationSupplierProvider;
        this.localizationLayoutInflater = new LocalizationLayoutInflater(context, this);
        this.menuInflater = new LocalizationMenuInflater(context, this);
    }

    /**
     * Only the layout inflater service is replaced; every other name returns the caller's fallback
     * unchanged.
     */
    public Object getSystemService(String name, Object fallback) {
        switch (name) {
            case Context.LAYOUT_INFLATER_SERVICE:
                return localizationLayoutInflater;
            default:
                return fallback;
        }
    }

    public void localize(View view, AttributeSet attrs) {
        localizationLayoutInflater.updateTextForView(view, attrs);
    }

    public Resources getResources(Resources fallback) {
        // The first fallback wins: later calls that pass different Resources still get the wrapper
        // built around the first one.
        if (localizationResources == null) {
            localizationResources = new LocalizationResources(fallback, localizationSupplierProvider);
        }
        return localizationResources;
    }

    public MenuInflater getMenuInflater() {
        return menuInflater;
    }

    /**
     * Returns null until getResources has run.
     */
    @Override
    public LocalizationResources getLocalizationResources() {
        return localizationResources;
    }
}
