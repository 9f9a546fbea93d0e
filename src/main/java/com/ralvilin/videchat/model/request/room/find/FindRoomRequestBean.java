/*
 * Builds the room search request from a name pattern in element 1 and a long mask in element 2.
 * Its factory method supplies FindRoomResponseBean to read the matches.
 */
package com.ralvilin.videchat.model.request.room.find;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class FindRoomRequestBean extends CommandRequestBean {

    public FindRoomRequestBean() {
        super(AppVideoChatCommandRequests.FIND_ROOM, 2, 110, 1);
    }

    @Override
    public CommandResponseBean createResponseBean() {
        return new FindRoomResponseBean();
    }

    public void setRoomNamePattern(String pattern) {
        setElement(1, pattern);
    }

    /**
     * The primitive long is autoboxed to Long when it is stored.
     */
    public void setRoomMask(long mask) {
        setElement(2, mask);
    }
}
