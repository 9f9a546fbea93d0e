/*
 * Holds in final fields the push data, originating user, room and participant count for connecting
 * to a conference.
 */
package com.rennenor.hi25.rooms.events;

import com.ralvilin.videchat.model.push.PushDataBean;

public class ConnectToConferenceEvent {
    public final PushDataBean pushData;
    public final Long roomId;
    public final Long userOriginatorId;
    public final String userOriginatorName;
    public final String roomName;
    public final int participants;

    /**
     * Parameter order differs from field order: the user id and name come before the room id.
     */
    public ConnectToConferenceEvent(PushDataBean pushData, Long userId, String userName, Long roomId, String roomName, int participants) {
        this.pushData = pushData;
        this.roomId = roomId;
        this.userOriginatorId = userId;
        this.userOriginatorName = userName;
        this.roomName = roomName;
        this.participants = participants;
    }
}
