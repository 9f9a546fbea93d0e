/*
 * Describes the command that fetches a user's rooms. It tags itself with GET_USER_ROOMS, fills up
 * to five numbered element slots through its setters, and creates the matching
 * GetUserRoomsResponseBean for the reply.
 */
package com.ralvilin.videchat.model.request.room.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// GetUserRoomsRequestBean
//------------------------------------------

public class GetUserRoomsRequestBean
        extends CommandRequestBean
{
    @Override
    public CommandResponseBean createResponseBean() { return new GetUserRoomsResponseBean(); }


    public GetUserRoomsRequestBean() {
        // The first count, 5, equals the highest slot the setters below write. The response class
        // passes 117, one past this 116.
        super(AppVideoChatCommandRequests.GET_USER_ROOMS, 5, 116, 2);
    }

    // Incoming elements
    public void setRoomMask(long element) { setElement(1, element); }
    public void setParticipantMask(long element) { setElement(2, element); }
    public void setFirstRequestInSession(Boolean element) { setElement(3, element); }
    public void setStoryLifeTime(Long element) { setElement(4, element); }
    public void setStoryMask(long element) { setElement(5, element); }
}
