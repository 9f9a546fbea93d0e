/*
 * Request bean for the PHONE_CHECK command whose createResponseBean pairs it with
 * CheckPhoneResponseBean.
 */
package com.ralvilin.app.user.model.request.phone.check;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class CheckPhoneRequestBean extends CommandRequestBean {

    public CheckPhoneRequestBean() {
        super(AppUserCommandRequests.PHONE_CHECK, 1, 100, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new CheckPhoneResponseBean();
    }
}
