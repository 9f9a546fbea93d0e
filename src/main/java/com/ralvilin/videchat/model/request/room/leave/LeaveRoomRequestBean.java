/*
 * Leave request for one room id, stored in slot 1, with a LeaveRoomResponseBean created to receive
 * the reply.
 */
package com.ralvilin.videchat.model.request.room.leave;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// LeaveRoomRequestBean
//------------------------------------------

public class LeaveRoomRequestBean
        extends CommandRequestBean
{
    @Override
    public CommandResponseBean createResponseBean() { return new LeaveRoomResponseBean(); }

    public LeaveRoomRequestBean() {
        // It has the same slot layout as JoinToRoomRequestBean, one slot holding the room id. Only
        // the command and 118 differ.
        super(AppVideoChatCommandRequests.LEAVE_ROOM, 1, 118, 1);
    }

    // Incoming elements
    public void setRoomId(Long element) { setElement(1, element); }

    public Long getRoomId() { return (Long)getElement(1); }

}
