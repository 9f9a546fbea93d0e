/*
 * Reply to join-by-id. Unlike the by-name reply, its room and participant pair sits in slot 3, not
 * slot 1.
 */
package com.ralvilin.videchat.model.request.room.join;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;

//------------------------------------------
// JoinToRoomResponseBean
//------------------------------------------

public class JoinToRoomResponseBean extends CommandResponseBean {

    public JoinToRoomResponseBean() {
        // 3 matches the slot read below. Slots 1 and 2 are not read in this class.
        super(3, 103, 115, 2);
    }

    // Outgoing elements
    public RoomParticipantBean getRoomParticipantBean() { return (RoomParticipantBean)getElement(3); }

}
