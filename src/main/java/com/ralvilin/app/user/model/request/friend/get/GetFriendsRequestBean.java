/*
 * Request bean for the FRIENDS_GET command whose createResponseBean pairs it with
 * GetFriendsResponseBean.
 */
package com.ralvilin.app.user.model.request.friend.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class GetFriendsRequestBean extends CommandRequestBean {

    public GetFriendsRequestBean() {
        super(AppUserCommandRequests.FRIENDS_GET, 1, 112, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new GetFriendsResponseBean();
    }
}
