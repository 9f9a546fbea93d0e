/*
 * Asks to join a room identified by its name rather than its id. The name goes in the single slot,
 * and the reply is parsed into JoinToRoomByNameResponseBean.
 */
package com.ralvilin.videchat.model.request.room.join;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// JoinToRoomByNameRequestBean
//------------------------------------------

public class JoinToRoomByNameRequestBean extends CommandRequestBean {

    public JoinToRoomByNameRequestBean() {
        // The response class uses 125, one past this 124, the same pairing the other commands here
        // follow.
        super(AppVideoChatCommandRequests.JOIN_TO_ROOM_BY_NAME, 1, 124, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() { return new JoinToRoomByNameResponseBean(); }

    // Incoming elements
    public void setRoomName(String element) { setElement(1, element); }
}
