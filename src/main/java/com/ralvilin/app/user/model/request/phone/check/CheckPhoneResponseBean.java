/*
 * Response type created by CheckPhoneRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean here.
 */
package com.ralvilin.app.user.model.request.phone.check;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class CheckPhoneResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public CheckPhoneResponseBean() {
        super(2, 3, 101, 1);
    }
}
