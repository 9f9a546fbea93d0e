/*
 * Reply to a room ping with no accessors; only the base constructor runs.
 */
package com.ralvilin.videchat.model.request.room.ping;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Результат пинга комнаты.
 * 
 */
public class PingToRoomResponseBean extends CommandResponseBean {
	public PingToRoomResponseBean() {
		super(1, 103, 127, 1);
	}
}
