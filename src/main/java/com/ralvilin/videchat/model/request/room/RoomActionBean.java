/*
 * Reads a room action command sent to the client and exposes its numbered elements as typed
 * values. The action type and subtype come back as ints; the room state, originator id and name,
 * push data and affected participant come back as objects. The subtype also maps onto
 * LeaveRoomReason.
 */
package com.ralvilin.videchat.model.request.room;

import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;

public class RoomActionBean extends CommandBean {

    public RoomActionBean() {
        super(AppVideoChatCommandRequests.ROOM_ACTION_TO_CLIENT, 8, 9, 6);
    }

    /**
     * Casts the element to Long, then keeps only its low 32 bits. A null element makes intValue
     * throw NullPointerException.
     */
    public int getActionType() {
        return ((Long) getElement(1)).intValue();
    }

    public RoomStateBean getRoomState() {
        return (RoomStateBean) getElementSafe(2);
    }

    public Long getUserOriginatorId() {
        return (Long) getElementSafe(3);
    }

    public PushDataBean getPushData() {
        return (PushDataBean) getElementSafe(5);
    }

    public String getUserOriginatorName() {
        return (String) getElementSafe(6);
    }

    public ParticipantBean getActionParticipant() {
        return (ParticipantBean) getElementSafe(7);
    }

    public int getActionSubtype() {
        return ((Long) getElement(8)).intValue();
    }

    public LeaveRoomReason getLeaveRoomReason() {
        try {
            // Maps the subtype by enum ordinal, so the constant order in LeaveRoomReason fixes the
            // mapping. For example, 5 gives KICK_BY_ADMINISTRATOR_PARTICIPANT, while 9 or -1
            // throws an out-of-bounds exception and falls through to UNKNOWN. A null or non-Long
            // subtype also ends up as UNKNOWN.
            return LeaveRoomReason.values()[this.getActionSubtype()];
        } catch (Exception e) {
            // missing or unknown subtype falls back to UNKNOWN
        }
        return LeaveRoomReason.UNKNOWN;
    }

}
