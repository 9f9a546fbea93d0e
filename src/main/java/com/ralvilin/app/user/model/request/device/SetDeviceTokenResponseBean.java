/*
 * Response type created by SetDeviceTokenRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean here.
 */
package com.ralvilin.app.user.model.request.device;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class SetDeviceTokenResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public SetDeviceTokenResponseBean() {
        super(1, 3, 211, 1);
    }
}
