/*
 * Response whose element 1 is cast to AvatarBean and element 2 to byte[]; the avatar's Long id and
 * this token have the types AvatarCreationUploadedRequestBean's two setters take.
 */
package com.ralvilin.app.avatar.request.avatar;

import com.ralvilin.app.avatar.AppAvatarBeanRegistry;
import com.ralvilin.app.avatar.model.avatar.AvatarBean;
import com.ralvilin.app.model.request.CommandResponseBean;

public class AvatarCreationInitResponseBean extends CommandResponseBean implements AppAvatarBeanRegistry {

    public AvatarCreationInitResponseBean() {
        super(2, 7, 101, 1);
    }

    public AvatarBean getAvatarBean() {
        return (AvatarBean) getElement(1);
    }

    public byte[] getUploadToken() {
        return (byte[]) getElement(2);
    }
}
