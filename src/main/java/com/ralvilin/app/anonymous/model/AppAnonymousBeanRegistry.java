/*
 * Holds one instance each of PhoneUidBean and the sign-up request and response beans in REGISTRY,
 * which AnonymousSignUpResponseBean inherits by implementing this interface.
 */
package com.ralvilin.app.anonymous.model;

import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpRequestBean;
import com.ralvilin.app.anonymous.model.request.sign.AnonymousSignUpResponseBean;
import com.ralvilin.app.anonymous.model.uid.PhoneUidBean;
import com.ralvilin.app.util.Bean;

public interface AppAnonymousBeanRegistry {
    public static final Bean REGISTRY[] = {
        new PhoneUidBean(), new AnonymousSignUpRequestBean(), new AnonymousSignUpResponseBean()
    };
}
