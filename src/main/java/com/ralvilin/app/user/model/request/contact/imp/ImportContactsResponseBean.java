/*
 * Response type created by ImportContactsRequestBean.createResponseBean and marked with
 * AppUserBeanRegistry, like every response bean here.
 */
package com.ralvilin.app.user.model.request.contact.imp;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserBeanRegistry;

public class ImportContactsResponseBean extends CommandResponseBean implements AppUserBeanRegistry {

    public ImportContactsResponseBean() {
        super(1, 3, 108, 1);
    }
}
