/*
 * Reply to the get-user-rooms command, exposing one slot that holds the rooms list wrapped in
 * DistData.
 */
package com.ralvilin.videchat.model.request.room.get;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;

//------------------------------------------
// GetUserRoomsResponseBean
//------------------------------------------

public class GetUserRoomsResponseBean extends CommandResponseBean {

	public GetUserRoomsResponseBean() {
		super(1, 103, 117, 1);
	}

	// Outgoing elements
	public DistData<PList<RoomParticipantBean>> getRooms() {
		// Only the raw DistData type is checked at runtime. A wrong item type inside the list
		// fails later, with a ClassCastException at the point where an item is read.
		return (DistData<PList<RoomParticipantBean>>)getElement(1);
	}

}
