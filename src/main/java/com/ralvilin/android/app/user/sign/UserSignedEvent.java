/*
 * Carries the UserBean of the signed-in user and a registered flag given by the sender.
 */
package com.ralvilin.android.app.user.sign;

import com.ralvilin.app.user.model.user.UserBean;

public class UserSignedEvent {

    public final UserBean userBean;
    public final boolean registered;

    public UserSignedEvent(UserBean userBean, boolean registered) {
        this.userBean = userBean;
        this.registered = registered;
    }
}
