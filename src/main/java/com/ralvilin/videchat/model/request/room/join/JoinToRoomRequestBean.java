/*
 * Join request keyed by numeric room id. The id goes in slot 1, and the reply is parsed into
 * JoinToRoomResponseBean.
 */
package com.ralvilin.videchat.model.request.room.join;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// JoinToRoomRequestBean
//------------------------------------------

public class JoinToRoomRequestBean extends CommandRequestBean {

    public JoinToRoomRequestBean() {
        // The by-name variant passes 124 where this passes 114. Each response class uses the next
        // number, here 115.
        super(AppVideoChatCommandRequests.JOIN_TO_ROOM, 1, 114, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() { return new JoinToRoomResponseBean(); }

    // Incoming elements
    public void setRoomId    (Long element) { setElement(1, element); }
    public Long getRoomId() { return (Long)getElement(1); }


}
