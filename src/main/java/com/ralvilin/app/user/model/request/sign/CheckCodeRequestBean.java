/*
 * Request bean for the CHECK_CODE command whose createResponseBean pairs it with
 * CheckCodeResponseBean.
 */
package com.ralvilin.app.user.model.request.sign;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class CheckCodeRequestBean extends CommandRequestBean {

    public CheckCodeRequestBean() {
        super(AppUserCommandRequests.CHECK_CODE, 3, 212, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new CheckCodeResponseBean();
    }
}
