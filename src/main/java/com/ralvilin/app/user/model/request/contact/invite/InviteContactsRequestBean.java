/*
 * Request bean for the CONTACTS_INVITE command whose createResponseBean pairs it with
 * InviteContactsResponseBean.
 */
package com.ralvilin.app.user.model.request.contact.invite;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class InviteContactsRequestBean extends CommandRequestBean {

    public InviteContactsRequestBean() {
        super(AppUserCommandRequests.CONTACTS_INVITE, 1, 120, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new InviteContactsResponseBean();
    }
}
