/*
 * Request bean for the USER_LOG_OUT command; it declares no elements of its own and pairs with
 * LogOutResponseBean.
 */
package com.ralvilin.app.user.model.request.user.logout;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class LogOutRequestBean extends CommandRequestBean {
    public LogOutRequestBean() {
        // Its number 200 is followed by 201 in the paired response bean.
        super(AppUserCommandRequests.USER_LOG_OUT, 1, 200, 1);
    }

    public CommandResponseBean createResponseBean() {
        return new LogOutResponseBean();
    }
}
