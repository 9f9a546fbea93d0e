/*
 * Ping-to-room command request that adds no fields of its own and pairs itself with
 * PingToRoomResponseBean through createResponseBean.
 */
package com.ralvilin.videchat.model.request.room.ping;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Пинг комнаты.
 */
public class PingToRoomRequestBean extends CommandRequestBean {
	public PingToRoomRequestBean() {
		super(AppVideoChatCommandRequests.PING_TO_ROOM, 3, 126, 2);
	}

	/**
	 * Returns a new response bean on every call, so each request gets its own result object.
	 */
	@Override
	public CommandResponseBean createResponseBean() {
		return new PingToRoomResponseBean();
	}

}
