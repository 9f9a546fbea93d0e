/*
 * Event handing subscribers the IVideoChatModel reference after the model changes.
 */
package com.rennenor.hi25.events;

import com.rennenor.hi25.model.IVideoChatModel;

public class VideoChatModelChangeEvent {

    public final IVideoChatModel model;

    public VideoChatModelChangeEvent(IVideoChatModel model) {
        this.model = model;
    }

}
