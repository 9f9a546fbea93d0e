/*
 * A command request bound to GET_USER_COMPLAINTS that declares no fields of its own. Its reply
 * type is GetComplaintsResponseBean, and a new one is created on every createResponseBean call.
 */
package com.ralvilin.videchat.model.request.complaint.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос на список жалоб
 */
public class GetComplaintsRequestBean extends CommandRequestBean {

    public GetComplaintsRequestBean() {
        super(AppVideoChatCommandRequests.GET_USER_COMPLAINTS, 2, 169,
                1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new GetComplaintsResponseBean();
    }

}
