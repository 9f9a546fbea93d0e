/*
 * Response type created by CheckCodeRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean.
 */
package com.ralvilin.app.user.model.request.sign;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class CheckCodeResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public CheckCodeResponseBean() {
        super(1, 3, 213, 1);
    }
}
