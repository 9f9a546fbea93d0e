/*
 * Builds the SIGN_UP command request: setPhoneUid stores the value as element 1, and
 * createResponseBean returns a new AnonymousSignUpResponseBean, whose getUserBean later reads
 * element 1 as a UserBean.
 */
package com.ralvilin.app.anonymous.model.request.sign;

import com.ralvilin.app.anonymous.model.AppAnonymousCommandRequests;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;

public class AnonymousSignUpRequestBean extends CommandRequestBean {
    public AnonymousSignUpRequestBean() {
        super(AppAnonymousCommandRequests.SIGN_UP, 1, 100, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new AnonymousSignUpResponseBean();
    }

    public void setPhoneUid(String phoneUid) {
        setElement(1, phoneUid);
    }
}
