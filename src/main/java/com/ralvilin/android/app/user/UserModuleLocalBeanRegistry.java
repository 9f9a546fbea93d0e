/*
 * Holds a constant array of two bean classes, ProfileBean and AvatarUploadBean, for the user
 * module.
 */
package com.ralvilin.android.app.user;

import com.ralvilin.android.app.user.avatar.AvatarUploadBean;
import com.ralvilin.android.app.user.profile.ProfileBean;

public interface UserModuleLocalBeanRegistry {
    Class[] BEANS = new Class[]{
            ProfileBean.class,
            AvatarUploadBean.class
    };
}
