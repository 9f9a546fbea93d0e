/*
 * Carries the UserBean of the user whose sign-off it reports.
 */
package com.ralvilin.android.app.user.sign;

import com.ralvilin.app.user.model.user.UserBean;

public class UserSignedOffEvent {

    public final UserBean userBean;

    public UserSignedOffEvent(UserBean userBean) {
        this.userBean = userBean;
    }
}
