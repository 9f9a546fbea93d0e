/*
 * Add-story request that keeps the originating AddStoryEvent, so the response handler can recover
 * it through getRequest().
 */
package com.rennenor.hi25.story;

import com.ralvilin.videchat.model.request.story.add.AddStoryRequestBean;

public class AddStoryRequestBeanExt extends AddStoryRequestBean{
    final AddStoryEvent event;

    public AddStoryRequestBeanExt(AddStoryEvent event) {
        this.event = event;
    }
}
