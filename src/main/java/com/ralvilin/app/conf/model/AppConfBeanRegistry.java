/*
 * Holds one instance each of the configuration property bean, the subscribe request and response
 * beans and the change request bean in REGISTRY. Building the array runs all four constructors
 * when the interface is initialised, so a failure in any of them surfaces there.
 */
package com.ralvilin.app.conf.model;

import com.ralvilin.app.conf.model.property.ConfPropertyBean;
import com.ralvilin.app.conf.model.request.change.ChangeConfigurationRequestBean;
import com.ralvilin.app.conf.model.request.subscribe.SubscribeConfigurationRequestBean;
import com.ralvilin.app.conf.model.request.subscribe.SubscribeConfigurationResponseBean;
import com.ralvilin.app.util.Bean;

public interface AppConfBeanRegistry {
    public static final Bean REGISTRY[] = {
            new ConfPropertyBean(),
            new SubscribeConfigurationRequestBean(),
            new SubscribeConfigurationResponseBean(),
            new ChangeConfigurationRequestBean()
    };
}
