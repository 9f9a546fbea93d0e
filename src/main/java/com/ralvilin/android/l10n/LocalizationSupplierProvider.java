package com.ralvilin.android.l10n;

public interface LocalizationSupplierProvider {

    /**
     * @return the current supplier, or null while there is none
     */
    LocalizationSupplier getLocalizationSupplier();
}
