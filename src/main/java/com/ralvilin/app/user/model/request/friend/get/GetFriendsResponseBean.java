/*
 * Response type created by GetFriendsRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean here.
 */
package com.ralvilin.app.user.model.request.friend.get;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class GetFriendsResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public GetFriendsResponseBean() {
        super(1, 3, 113, 1);
    }
}
