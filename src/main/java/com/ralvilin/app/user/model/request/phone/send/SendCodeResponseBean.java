/*
 * Response type created by SendCodeRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean.
 */
package com.ralvilin.app.user.model.request.phone.send;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class SendCodeResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public SendCodeResponseBean() {
        super(2, 3, 103, 1);
    }
}
