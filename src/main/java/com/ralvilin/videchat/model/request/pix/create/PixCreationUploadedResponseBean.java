/*
 * Defines the reply bean for the upload report. It exposes no elements beyond those its superclass
 * provides.
 */
package com.ralvilin.videchat.model.request.pix.create;

import com.ralvilin.app.model.request.CommandResponseBean;

public class PixCreationUploadedResponseBean extends CommandResponseBean {

    public PixCreationUploadedResponseBean() {
        super(1, 103, 204, 1);
    }
}
