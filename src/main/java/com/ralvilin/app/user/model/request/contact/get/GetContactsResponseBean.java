/*
 * Response type created by GetContactsRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean here.
 */
package com.ralvilin.app.user.model.request.contact.get;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class GetContactsResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public GetContactsResponseBean() {
        super(1, 3, 119, 1);
    }
}
