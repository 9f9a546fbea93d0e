/*
 * Reply to the online-rooms command. It adds no getters of its own.
 */
package com.ralvilin.videchat.model.request.room.online;

import com.ralvilin.app.model.request.CommandResponseBean;

//------------------------------------------
// GetUserOnlineRoomsResponseBean
//------------------------------------------

public class GetUserOnlineRoomsResponseBean extends CommandResponseBean {

	public GetUserOnlineRoomsResponseBean() {
		super(1, 103, 123, 1);
	}
}
