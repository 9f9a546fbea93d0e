/*
 * Holds one instance of each avatar bean type, the avatar itself plus both request and response
 * pairs, in REGISTRY; the two response beans implement this interface and so inherit the constant.
 * Creating the array constructs all five beans.
 */
package com.ralvilin.app.avatar;

import com.ralvilin.app.avatar.model.avatar.AvatarBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationInitRequestBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationInitResponseBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationUploadedRequestBean;
import com.ralvilin.app.avatar.request.avatar.AvatarCreationUploadedResponseBean;
import com.ralvilin.app.util.Bean;

public interface AppAvatarBeanRegistry {
    public static final Bean REGISTRY[] = {
        new AvatarBean(),
        new AvatarCreationInitRequestBean(),
        new AvatarCreationInitResponseBean(),
        new AvatarCreationUploadedRequestBean(),
        new AvatarCreationUploadedResponseBean()
    };
}
