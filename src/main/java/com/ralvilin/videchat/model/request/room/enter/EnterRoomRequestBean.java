/*
 * Builds the request to enter a room, storing the room id as a Long in element 1 with a matching
 * getter and setter. Its factory method pairs it with EnterRoomResponseBean.
 */
package com.ralvilin.videchat.model.request.room.enter;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class EnterRoomRequestBean extends CommandRequestBean {

    public EnterRoomRequestBean() {
        super(AppVideoChatCommandRequests.ENTER_ROOM, 1, 128, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new EnterRoomResponseBean();
    }

    public void setRoomId(final Long roomId) {
        setElement(1, roomId);
    }

    public Long getRoomId() {
        return (Long) getElement(1);
    }
}
