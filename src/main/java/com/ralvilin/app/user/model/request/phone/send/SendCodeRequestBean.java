/*
 * Request bean for the PHONE_SEND_CODE command whose createResponseBean pairs it with
 * SendCodeResponseBean.
 */
package com.ralvilin.app.user.model.request.phone.send;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class SendCodeRequestBean extends CommandRequestBean {

    public SendCodeRequestBean() {
        super(AppUserCommandRequests.PHONE_SEND_CODE, 2, 102, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new SendCodeResponseBean();
    }
}
