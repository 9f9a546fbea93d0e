/*
 * Reply to lock-room with no readable slots. It passes 151, one past the request's 150.
 */
package com.ralvilin.videchat.model.request.room.lock;

import com.ralvilin.app.model.request.CommandResponseBean;

//------------------------------------------
// LockRoomResponseBean
//------------------------------------------

public class LockRoomResponseBean extends CommandResponseBean {

    public LockRoomResponseBean() {
        super(1, 103, 151, 1);
    }
}
