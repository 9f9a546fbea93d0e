/*
 * Extends the lock-room request with a multi-selection flag and a room action type, so both travel
 * with the request. Both are plain mutable properties that default to false and null.
 */
package com.rennenor.hi25.request;

import com.ralvilin.videchat.model.request.room.lock.LockRoomRequestBean;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;

public class LockRoomRequestExtBean extends LockRoomRequestBean {

    private boolean multiSelection;
    private BusinessAnalyticsTracker.RoomActionType roomActionType;

    public LockRoomRequestExtBean() {
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public BusinessAnalyticsTracker.RoomActionType getRoomActionType() {
        return roomActionType;
    }

    public void setRoomActionType(BusinessAnalyticsTracker.RoomActionType roomActionType) {
        this.roomActionType = roomActionType;
    }
}
