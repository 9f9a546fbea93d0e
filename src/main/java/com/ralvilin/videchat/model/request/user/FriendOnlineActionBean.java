package com.ralvilin.videchat.model.request.user;

import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.util.PList;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.room.RoomBean;

/**
 * Команда на то, что друг, с кем мы находимся в общей комнате,
 * вышел в онлайн. Содержит список общих с ним комнат и данные пуша.
 * 
 */
public class FriendOnlineActionBean extends CommandBean {

	public FriendOnlineActionBean() {
		super(AppVideoChatCommandRequests.FRIEND_ONLINE_TO_CLIENT, 5, 10, 5);
	}

	/**
	 * Read with getElementSafe, but the casts still fail if a stored type differs.
	 */
	public PList<RoomBean> getCommonRooms() {
		return (PList<RoomBean>) getElementSafe(1);
	}
	
	public Long getOnlineUserId() {
		return (Long) getElementSafe(2);
	}

	/**
	 * Push data is at element 5; elements 3 and 4 are not read here.
	 */
	public PushDataBean getPushData() {
		return (PushDataBean) getElementSafe(5);
	}

}
