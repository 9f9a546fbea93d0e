package com.ralvilin.android.l10n;

public interface LocalizationResourcesProvider {

    /**
     * @return the localized resources, or null before they are first requested
     */
    LocalizationResources getLocalizationResources();
}
