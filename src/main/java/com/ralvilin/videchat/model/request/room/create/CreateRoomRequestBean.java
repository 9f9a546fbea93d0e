/*
 * Builds the room creation request, holding the room name in element 1 with a getter and setter.
 * Its factory method pairs it with CreateRoomResponseBean, which returns the created room.
 */
package com.ralvilin.videchat.model.request.room.create;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class CreateRoomRequestBean extends CommandRequestBean {

    public CreateRoomRequestBean() {
        super(AppVideoChatCommandRequests.CREATE_ROOM, 1, 112, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new CreateRoomResponseBean();
    }

    public void setRoomName(String roomName) {
        setElement(1, roomName);
    }

    public String getRoomName() {
        return (String) getElement(1);
    }
}
