/*
 * Request bean for the USER_UPDATE command; it declares no element accessors and returns a new
 * UpdateUserResponseBean as its paired reply.
 */
package com.ralvilin.app.user.model.request.user.update;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class UpdateUserRequestBean extends CommandRequestBean {

    public UpdateUserRequestBean() {
        // Its number 203 is followed by 204 in the paired response bean.
        super(AppUserCommandRequests.USER_UPDATE, 1, 203, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new UpdateUserResponseBean();
    }
}
