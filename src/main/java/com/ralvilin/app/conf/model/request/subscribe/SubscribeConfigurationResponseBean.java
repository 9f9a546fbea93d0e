/*
 * Response paired with SubscribeConfigurationRequestBean; it takes on AppConfBeanRegistry and adds
 * no accessors of its own.
 */
package com.ralvilin.app.conf.model.request.subscribe;

import com.ralvilin.app.conf.model.AppConfBeanRegistry;
import com.ralvilin.app.model.request.CommandResponseBean;

public class SubscribeConfigurationResponseBean extends CommandResponseBean implements AppConfBeanRegistry {

    public SubscribeConfigurationResponseBean() {
        super(1, 2, (short) 101, (short) 1);
    }

}
