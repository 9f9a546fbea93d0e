/*
 * Signed state for an active conference, holding the room id passed in.
 */
package com.rennenor.hi25.model;

public final class UserConferenceState extends AVideoChatState {

    /**
     * Boxed Long, so it may be null if the caller passed null.
     */
    private Long roomId;

    public UserConferenceState(Long roomId) {
        super(IVideoChatModel.State.UserConference, false);
        this.roomId = roomId;
    }

    public Long getRoomId() {
        return roomId;
    }

    @Override
    public String toString() {
        return "UserConferenceState{" +
                "roomId=" + roomId +
                '}';
    }
}
