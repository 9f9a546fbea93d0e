/*
 * Response type created by InviteContactsRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean here.
 */
package com.ralvilin.app.user.model.request.contact.invite;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class InviteContactsResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public InviteContactsResponseBean() {
        super(1, 3, 121, 1);
    }
}
