/*
 * Defines the reply bean created by AddFriendToRoomsRequestBean. It declares no accessors of its
 * own.
 */
package com.ralvilin.videchat.model.request.pymk.add;

import com.ralvilin.app.model.request.CommandResponseBean;

public class AddFriendToRoomsResponseBean extends CommandResponseBean {

	public AddFriendToRoomsResponseBean() {
		super(1, 103, 164, 1);
	}
}
