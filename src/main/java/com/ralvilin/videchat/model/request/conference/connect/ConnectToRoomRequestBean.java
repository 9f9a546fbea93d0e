/*
 * A command request bound to CONNECT_TO_ROOM that adds no fields. It pairs itself with
 * ConnectToRoomResponseBean, which createResponseBean builds fresh for every reply.
 */
package com.ralvilin.videchat.model.request.conference.connect;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class ConnectToRoomRequestBean extends CommandRequestBean {

	public ConnectToRoomRequestBean() {
		super(AppVideoChatCommandRequests.CONNECT_TO_ROOM,
				2, 120,
				1);
	}

    @Override
	public CommandResponseBean createResponseBean() {
		return new ConnectToRoomResponseBean();
	}
}
