/*
 * Request bean for the CONTACTS_GET command whose createResponseBean pairs it with
 * GetContactsResponseBean.
 */
package com.ralvilin.app.user.model.request.contact.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class GetContactsRequestBean extends CommandRequestBean {

    public GetContactsRequestBean() {
        super(AppUserCommandRequests.CONTACTS_GET, 1, 118, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new GetContactsResponseBean();
    }
}
