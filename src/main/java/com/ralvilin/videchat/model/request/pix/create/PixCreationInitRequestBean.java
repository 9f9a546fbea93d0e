/*
 * Defines the request that starts a pix creation. It sets no elements, and its factory method
 * returns a PixCreationInitResponseBean, which reads the result.
 */
package com.ralvilin.videchat.model.request.pix.create;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class PixCreationInitRequestBean extends CommandRequestBean {

    public PixCreationInitRequestBean() {
        super(AppVideoChatCommandRequests.PIX_CREATION_INIT, 1, 201, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new PixCreationInitResponseBean();
    }
}
