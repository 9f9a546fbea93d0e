/*
 * Response bean created by AvatarCreationUploadedRequestBean; it declares no accessors and only
 * fixes its superclass constructor arguments.
 */
package com.ralvilin.app.avatar.request.avatar;

import com.ralvilin.app.avatar.AppAvatarBeanRegistry;
import com.ralvilin.app.model.request.CommandResponseBean;

public class AvatarCreationUploadedResponseBean extends CommandResponseBean implements AppAvatarBeanRegistry {

    public AvatarCreationUploadedResponseBean() {
        super(1, 7, 103, 1);
    }
}
