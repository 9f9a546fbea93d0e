/*
 * Defines the reply bean created by EnterRoomRequestBean. It declares no accessors of its own.
 */
package com.ralvilin.videchat.model.request.room.enter;

import com.ralvilin.app.model.request.CommandResponseBean;

public class EnterRoomResponseBean extends CommandResponseBean {

    public EnterRoomResponseBean() {
        super(1, 103, 129, 1);
    }
}
