/*
 * Shared response type that both SignInRequestBean and SignUpRequestBean create, marked with
 * AppUserBeanRegistry.
 */
package com.ralvilin.app.user.model.request.sign;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class SignResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public SignResponseBean() {
        super(1, 3, 106, 1);
    }
}
