/*
 * Reads the two results of a pix creation start: element 1 cast to PixBean, and element 2 as a raw
 * byte array used as the upload token.
 */
package com.ralvilin.videchat.model.request.pix.create;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.pix.PixBean;

public class PixCreationInitResponseBean extends CommandResponseBean {

    public PixCreationInitResponseBean() {
        super(2, 103, 202, 1);
    }

    public PixBean getPixBean() {
        return (PixBean) getElement(1);
    }

    /**
     * The returned array has the type that PixCreationUploadedRequestBean.setUploadToken accepts,
     * so it can be passed straight through.
     */
    public byte[] getUploadToken() {
        return (byte[]) getElement(2);
    }

}
