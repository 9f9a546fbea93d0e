/*
 * A command request bound to ACCEPT_EULA that declares no fields. Its reply type is
 * EULAAcceptResponseBean.
 */
package com.ralvilin.videchat.model.request.eula;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос на принятие пользовательского соглашения
 */
public class EULAAcceptRequestBean extends CommandRequestBean {

    public EULAAcceptRequestBean() {
        super(AppVideoChatCommandRequests.ACCEPT_EULA, 1, 167,
                1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        // Creates a new response object on each call, so no reply state carries over between
        // requests.
        return new EULAAcceptResponseBean();
    }

}
