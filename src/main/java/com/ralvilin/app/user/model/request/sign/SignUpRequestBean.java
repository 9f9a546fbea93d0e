/*
 * Request bean for the SIGN_UP command; it shares SignResponseBean as its reply type with
 * SignInRequestBean.
 */
package com.ralvilin.app.user.model.request.sign;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class SignUpRequestBean extends CommandRequestBean {

    public SignUpRequestBean() {
        super(AppUserCommandRequests.SIGN_UP, 5, 105, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SignResponseBean();
    }
}
