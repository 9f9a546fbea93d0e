/*
 * Event naming the room to open by its boxed, possibly null, id.
 */
package com.rennenor.hi25.events;

public class OpenConferenceScreenEvent {

    public final Long roomId;

    public OpenConferenceScreenEvent(Long roomId) {
        this.roomId = roomId;
    }

}
