/*
 * Request bean for the SIGN_IN command; it shares SignResponseBean as its reply type with
 * SignUpRequestBean.
 */
package com.ralvilin.app.user.model.request.sign;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class SignInRequestBean extends CommandRequestBean {

    public SignInRequestBean() {
        super(AppUserCommandRequests.SIGN_IN, 3, 104, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SignResponseBean();
    }
}
