/*
 * Request bean for the CONTACTS_IMPORT command whose createResponseBean pairs it with
 * ImportContactsResponseBean.
 */
package com.ralvilin.app.user.model.request.contact.imp;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class ImportContactsRequestBean extends CommandRequestBean {

    public ImportContactsRequestBean() {
        super(AppUserCommandRequests.CONTACTS_IMPORT, 1, 107, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new ImportContactsResponseBean();
    }
}
