/*
 * Keeps one prototype instance of each localization bean type in a shared constant array.
 */
package com.ralvilin.app.locale.model;

import com.ralvilin.app.locale.model.property.LocaleKeyBean;
import com.ralvilin.app.locale.model.request.change.ChangeLocalizationRequestBean;
import com.ralvilin.app.locale.model.request.subscribe.SubscribeLocalizationRequestBean;
import com.ralvilin.app.locale.model.request.subscribe.SubscribeLocalizationResponseBean;
import com.ralvilin.app.util.Bean;

public interface AppLocaleBeanRegistry {

    /**
     * Interface fields are implicitly public static final, so each instance is built once when the
     * interface initializes and is shared by every reader of REGISTRY.
     */
    static final Bean[] REGISTRY = new Bean[] {
                new LocaleKeyBean(),
                new SubscribeLocalizationRequestBean(),
                new SubscribeLocalizationResponseBean(),
                new ChangeLocalizationRequestBean(),
    };

}
