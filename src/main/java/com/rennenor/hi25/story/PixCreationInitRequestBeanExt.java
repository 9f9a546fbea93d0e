/*
 * Pix creation request that keeps the AddStoryEvent, so the init response handler can read its
 * content and metadata back.
 */
package com.rennenor.hi25.story;

import com.ralvilin.videchat.model.request.pix.create.PixCreationInitRequestBean;

public class PixCreationInitRequestBeanExt extends PixCreationInitRequestBean {
    final AddStoryEvent event;

    public PixCreationInitRequestBeanExt(AddStoryEvent event) {
        this.event = event;
    }
}
