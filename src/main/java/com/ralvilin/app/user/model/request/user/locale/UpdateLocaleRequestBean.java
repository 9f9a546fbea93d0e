/*
 * Request bean for the LOCALE_UPDATE command; no element setters are shown, and createResponseBean
 * pairs it with UpdateLocaleResponseBean.
 */
package com.ralvilin.app.user.model.request.user.locale;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.AppUserCommandRequests;

public class UpdateLocaleRequestBean extends CommandRequestBean {

    public UpdateLocaleRequestBean() {
        // Its number 205 is followed by 206 in the paired response bean.
        super(AppUserCommandRequests.LOCALE_UPDATE, 1, 205, 1);
    }

    public CommandResponseBean createResponseBean() {
        return new UpdateLocaleResponseBean();
    }
}
