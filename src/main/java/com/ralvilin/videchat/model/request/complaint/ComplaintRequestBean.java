/*
 * A command request bound to COMPLAINT that declares no fields, so all its content lives in the
 * inherited CommandRequestBean elements.
 */
package com.ralvilin.videchat.model.request.complaint;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос на отправку жалобы
 */
public class ComplaintRequestBean extends CommandRequestBean {

    public ComplaintRequestBean() {
        super(AppVideoChatCommandRequests.COMPLAINT, 3, 165,
                1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        // Returns a new ComplaintResponseBean on each call as the reply paired with this request.
        return new ComplaintResponseBean();
    }

}
