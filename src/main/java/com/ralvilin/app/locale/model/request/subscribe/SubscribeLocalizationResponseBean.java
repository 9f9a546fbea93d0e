/*
 * Response paired with SubscribeLocalizationRequestBean; it takes on AppLocaleBeanRegistry,
 * including its REGISTRY constant, and defines no accessors.
 */
package com.ralvilin.app.locale.model.request.subscribe;

import com.ralvilin.app.locale.model.AppLocaleBeanRegistry;
import com.ralvilin.app.model.request.CommandResponseBean;

public class SubscribeLocalizationResponseBean extends CommandResponseBean implements AppLocaleBeanRegistry {

    public SubscribeLocalizationResponseBean() {
        super(1, 4, (short)101, (short)1);
    }

}
