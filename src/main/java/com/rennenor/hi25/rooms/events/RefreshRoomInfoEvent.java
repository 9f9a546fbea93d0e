/*
 * Holds the id of the room whose info should be refreshed.
 */
package com.rennenor.hi25.rooms.events;

public class RefreshRoomInfoEvent {
    public final Long roomId;

    public RefreshRoomInfoEvent(Long roomId) {
        this.roomId = roomId;
    }
}
