/*
 * Builds the request that reports a finished pix upload by filling four numbered elements: the pix
 * id, the upload token from PixCreationInitResponseBean, the media type and the media format. Only
 * the pix id has a getter, and the factory method pairs the request with
 * PixCreationUploadedResponseBean.
 */
package com.ralvilin.videchat.model.request.pix.create;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class PixCreationUploadedRequestBean extends CommandRequestBean {

    public PixCreationUploadedRequestBean() {
        super(AppVideoChatCommandRequests.PIX_CREATION_UPLOADED, 4, 203, 2);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new PixCreationUploadedResponseBean();
    }

    public void setPixId(Long pixId) {
        setElement(1, pixId);
    }

    public Long getPixId() {
        return (Long) getElement(1);
    }

    public void setUploadToken(byte[] token) {
        setElement(2, token);
    }

    /**
     * Widens the int to long before storing, so the element holds a Long. Other beans here read
     * integer elements back through a Long cast; the format setter below does the same.
     */
    public void setPixMediaType(int type) {
        setElement(3, (long) type);
    }

    public void setPixMediaFormat(int format) {
        setElement(4, (long) format);
    }
}
