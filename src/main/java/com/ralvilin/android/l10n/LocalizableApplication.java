package com.ralvilin.android.l10n;

import android.app.Application;
import android.content.res.Resources;

/**
 * Application whose resources and layout inflater go through its LocalizationFactory, as
 * LocalizableActivity does for activities.
 */
public abstract class LocalizableApplication extends Application implements LocalizationSupplierProvider {

    @Override
    public Resources getResources() {
        return getLocalizationFactory().getResources(super.getResources());
    }

    @Override
    public Object getSystemService(String name) {
        return getLocalizationFactory().getSystemService(name, super.getSystemService(name));
    }

    protected abstract LocalizationFactory getLocalizationFactory();
}
