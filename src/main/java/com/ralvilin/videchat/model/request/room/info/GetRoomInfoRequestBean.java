/*
 * Builds the GET_ROOM_INFO command for one room id, with participant and story options, and
 * creates a GetRoomInfoResponseBean for the reply.
 */
package com.ralvilin.videchat.model.request.room.info;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// GetRoomInfoRequestBean
//------------------------------------------

public class GetRoomInfoRequestBean
        extends CommandRequestBean
{
    @Override
    public CommandResponseBean createResponseBean() { return new GetRoomInfoResponseBean(); }


    public GetRoomInfoRequestBean() {
        // 7 equals the highest slot written, the story mask. Slots 1, 4 and 6 are not set by this
        // class, so the slot numbers are not contiguous.
        super(AppVideoChatCommandRequests.GET_ROOM_INFO, 7, 175, 2);
    }

    // Incoming elements
    public void setParticipantMask(long element) { setElement(2, element); }
    public void setRoomId(Long element) { setElement(3, element); }
    /**
     * The cast throws ClassCastException if slot 3 holds anything other than a Long.
     */
    public Long getRoomId() { return (Long)getElement(3); }
    public void setStoryLifeTime(Long element) { setElement(5, element); }
    public void setStoryMask(long element) { setElement(7, element); }
}
