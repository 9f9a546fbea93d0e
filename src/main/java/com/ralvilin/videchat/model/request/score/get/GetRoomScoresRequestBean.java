/*
 * Request for a room's scores: the caller stores the room id in element 1, and createResponseBean
 * pairs the request with a new GetRoomScoresResponseBean.
 */
package com.ralvilin.videchat.model.request.score.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос счета комнаты.
 */
public class GetRoomScoresRequestBean extends CommandRequestBean {
	public GetRoomScoresRequestBean() {
		super(AppVideoChatCommandRequests.GET_ROOM_SCORES, 1, 213, 1);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new GetRoomScoresResponseBean();
	}

	public void setRoomId(Long roomId) {
		setElement(1, roomId);
	}

	/**
	 * Casts element 1 back to Long, so a value of another type in that slot throws
	 * ClassCastException.
	 */
	public Long getRoomId() {
		return (Long) getElement(1);
	}
}
