/*
 * Upload-confirmation request that carries the AddStoryEvent forward, so the uploaded-response
 * handler can build the add-story request from it.
 */
package com.rennenor.hi25.story;

import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedRequestBean;

public class PixCreationUploadedRequestBeanExt extends PixCreationUploadedRequestBean{
    final AddStoryEvent event;

    public PixCreationUploadedRequestBeanExt(AddStoryEvent event) {
        this.event = event;
    }
}
