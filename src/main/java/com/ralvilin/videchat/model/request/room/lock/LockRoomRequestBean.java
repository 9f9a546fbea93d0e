/*
 * Lock request for a room. Slot 1 holds the room id and slot 2 a Boolean flag, and the reply goes
 * into LockRoomResponseBean.
 */
package com.ralvilin.videchat.model.request.room.lock;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

//------------------------------------------
// LockRoomRequestBean
//------------------------------------------

public class LockRoomRequestBean
        extends CommandRequestBean
{
    @Override
    public CommandResponseBean createResponseBean() { return new LockRoomResponseBean(); }


    public LockRoomRequestBean() {
        super(AppVideoChatCommandRequests.LOCK_ROOM, 2, 150, 1);
    }

    public void setRoomId(Long element) { setElement(1, element); }
    public Long getRoomId() { return (Long)getElement(1); }

    public void setLock(Boolean element) { setElement(2, element); }
    /**
     * getLock casts to the boxed Boolean. Assigning a null result to a primitive boolean throws
     * NullPointerException, so callers must check for null first.
     */
    public Boolean getLock() { return (Boolean)getElement(2); }

}
