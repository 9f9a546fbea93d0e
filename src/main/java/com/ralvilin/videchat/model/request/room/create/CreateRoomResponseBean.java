/*
 * Reads the reply to room creation by returning element 1 cast to RoomBean. Any other stored type
 * fails with ClassCastException.
 */
package com.ralvilin.videchat.model.request.room.create;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.room.RoomBean;

public class CreateRoomResponseBean extends CommandResponseBean {

    public CreateRoomResponseBean() {
        super(3, 103, 113, 1);
    }

    public RoomBean getRoom() {
        return (RoomBean) getElement(1);
    }

}
