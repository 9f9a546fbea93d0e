/*
 * Event carrying the id of the room to switch to; the id may be null.
 */
package com.rennenor.hi25.events;

public class RequestToChangeShowRoomEvent {

    public final Long roomId;

    public RequestToChangeShowRoomEvent(Long roomId) {
        this.roomId = roomId;
    }

}
