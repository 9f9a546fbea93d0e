/*
 * Bus event naming the room whose stored scores were just updated.
 */
package com.rennenor.hi25.scores;

public class NewRoomScoreEvent {
    public final Long roomId;

    public NewRoomScoreEvent(Long roomId) {
        this.roomId = roomId;
    }
}
