/*
 * Typed view of a command response whose element 1 is read as a UserBean; getUserBean casts
 * without checking, so a non-UserBean element throws ClassCastException.
 */
package com.ralvilin.app.anonymous.model.request.sign;

import com.ralvilin.app.anonymous.model.AppAnonymousBeanRegistry;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.user.UserBean;

public class AnonymousSignUpResponseBean extends CommandResponseBean implements AppAnonymousBeanRegistry {

    public AnonymousSignUpResponseBean() {
        super(2, 18, 101, 1);
    }

    public UserBean getUserBean() {
        return (UserBean) getElement(1);
    }
}
