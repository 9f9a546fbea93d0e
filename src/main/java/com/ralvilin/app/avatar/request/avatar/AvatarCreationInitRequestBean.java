/*
 * Builds the AVATAR_CREATION_INIT request with the avatar options as element 1; createResponseBean
 * returns a new AvatarCreationInitResponseBean, which reads back an AvatarBean and an upload
 * token.
 */
package com.ralvilin.app.avatar.request.avatar;

import com.ralvilin.app.avatar.AppAvatarCommandRequests;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;

public class AvatarCreationInitRequestBean extends CommandRequestBean {
    public AvatarCreationInitRequestBean() {
        super(AppAvatarCommandRequests.AVATAR_CREATION_INIT, 1, 100, 2);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new AvatarCreationInitResponseBean();
    }

    public void setAvatarOptions(Long options) {
        setElement(1, options);
    }
}
