/*
 * Holds the originating user id, target room id and push data for pinging a room.
 */
package com.rennenor.hi25.rooms.events;

import com.ralvilin.videchat.model.push.PushDataBean;

public class PingToRoomEvent {
    public final Long userOriginatorId;
    public final Long roomId;
    public final PushDataBean pushDataBean;

    public PingToRoomEvent(Long userOriginatorId, Long roomId, PushDataBean dataBean) {
        this.userOriginatorId = userOriginatorId;
        this.roomId = roomId;
        this.pushDataBean = dataBean;
    }
}
