/*
 * Reply to leave-room with no readable slots. It passes 119, one past the request's 118.
 */
package com.ralvilin.videchat.model.request.room.leave;

import com.ralvilin.app.model.request.CommandResponseBean;

//------------------------------------------
// LeaveRoomResponseBean
//------------------------------------------

public class LeaveRoomResponseBean extends CommandResponseBean {

    public LeaveRoomResponseBean() {
        super(1, 103, 119, 1);
    }
}
