/*
 * Holds a room id and the reason for leaving that room.
 */
package com.rennenor.hi25.rooms.events;

import com.ralvilin.videchat.model.request.room.LeaveRoomReason;

public class NeedExitFromRoomEvent {
    public final Long roomId;
    public final LeaveRoomReason leaveReason;

    public NeedExitFromRoomEvent(Long roomId, LeaveRoomReason leaveReason) {
        this.roomId = roomId;
        this.leaveReason = leaveReason;
    }
}
