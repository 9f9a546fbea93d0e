/*
 * Request for SUBSCRIBE_GET_CONFIGURATION that carries an update id in element 1.
 * createResponseBean pairs it with a SubscribeConfigurationResponseBean.
 */
package com.ralvilin.app.conf.model.request.subscribe;

import com.ralvilin.app.conf.model.AppConfCommandRequests;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;

public class SubscribeConfigurationRequestBean extends CommandRequestBean {

    public SubscribeConfigurationRequestBean(Long updateId) {
        // Calls the no-arg constructor first so the superclass sets up the bean before element 1
        // is written.
        this();
        setUpdateId(updateId);
    }

    public SubscribeConfigurationRequestBean() {
        super(AppConfCommandRequests.SUBSCRIBE_GET_CONFIGURATION, 1, (short) 100, (short) 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SubscribeConfigurationResponseBean();
    }

    public void setUpdateId(Long updateId) {
        setElement(1, updateId);
    }
    
}
