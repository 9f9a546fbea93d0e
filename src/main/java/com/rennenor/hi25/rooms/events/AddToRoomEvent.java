/*
 * Holds in final fields the originating user id, target room id and push data for adding someone
 * to a room.
 */
package com.rennenor.hi25.rooms.events;

import com.ralvilin.videchat.model.push.PushDataBean;

public class AddToRoomEvent {
    public final Long userOriginatorId;
    public final Long roomId;
    public final PushDataBean pushDataBean;

    public AddToRoomEvent(Long userOriginatorId, Long roomId, PushDataBean dataBean) {
        this.userOriginatorId = userOriginatorId;
        this.roomId = roomId;
        this.pushDataBean = dataBean;
    }
}
