/*
 * The reply type built by ConnectToRoomRequestBean; it adds no accessors of its own.
 */
package com.ralvilin.videchat.model.request.conference.connect;

import com.ralvilin.app.model.request.CommandResponseBean;

public class ConnectToRoomResponseBean extends CommandResponseBean {

	public ConnectToRoomResponseBean() {
		super(4,
				103, 121,
				1);
	}
}
