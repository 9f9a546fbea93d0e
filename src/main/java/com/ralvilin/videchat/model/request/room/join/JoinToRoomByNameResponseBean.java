/*
 * Reply to join-by-name. Slot 1 holds the room and participant pair that the get-user-rooms reply
 * also lists.
 */
package com.ralvilin.videchat.model.request.room.join;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;

//------------------------------------------
// JoinToRoomByNameResponseBean
//------------------------------------------

public class JoinToRoomByNameResponseBean extends CommandResponseBean {

	public JoinToRoomByNameResponseBean() {
		// The count 1 matches the single slot read below.
		super(1, 103, 125, 1);
	}

	// Outgoing elements
	public RoomParticipantBean getRoomParticipant() { return (RoomParticipantBean)getElement(1); }

}
