/*
 * Builds the AVATAR_CREATION_UPLOADED request from an avatar id in element 1 and an upload token
 * in element 2, the Long and byte[] that AvatarBean.getId and
 * AvatarCreationInitResponseBean.getUploadToken return; createResponseBean returns a new
 * AvatarCreationUploadedResponseBean.
 */
package com.ralvilin.app.avatar.request.avatar;

import com.ralvilin.app.avatar.AppAvatarCommandRequests;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;

public class AvatarCreationUploadedRequestBean extends CommandRequestBean {
    public AvatarCreationUploadedRequestBean() {
        super(AppAvatarCommandRequests.AVATAR_CREATION_UPLOADED, 2, 102, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new AvatarCreationUploadedResponseBean();
    }

    public void setAvatarId(Long avatarId) {
        setElement(1, avatarId);
    }

    public void setUploadToken(byte[] uploadToken) {
        setElement(2, uploadToken);
    }
}
