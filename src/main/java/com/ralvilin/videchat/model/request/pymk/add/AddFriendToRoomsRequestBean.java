/*
 * Defines the request that adds a friend to rooms. It declares no element setters, and its factory
 * method returns AddFriendToRoomsResponseBean to receive the reply.
 */
package com.ralvilin.videchat.model.request.pymk.add;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class AddFriendToRoomsRequestBean extends CommandRequestBean {

	public AddFriendToRoomsRequestBean() {
		super(AppVideoChatCommandRequests.ADD_FRIEND_TO_ROOMS, 3, 163, 2);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new AddFriendToRoomsResponseBean();
	}
}
