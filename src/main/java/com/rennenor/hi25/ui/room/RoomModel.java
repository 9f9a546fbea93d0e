/*
 * Holds the current room state for RoomPresenter: the room id, when a leave started, and a display
 * State. Name, participant and story-count queries read the presenter's userRoomsModel and
 * storiesModel using the current room id. A null room id means no room is shown, so isShowStory is
 * false and getRoomName returns null. clearConferenceInfo resets all three fields together.
 */
package com.rennenor.hi25.ui.room;

class RoomModel implements RoomContract.IRoomModel {

    private final RoomPresenter presenter;

    private Long roomId;
    private Long startLeaveApplication;
    private State state = State.HIDDEN_INITIAL;

    RoomModel(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    public Long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        // Only this query checks for a null room id before looking it up.
        return roomId == null ? null : presenter.userRoomsModel.getUserRoomById(roomId).getRoom().getName();
    }

    @Override
    public int getRoomParticipantsCount() {
        return presenter.userRoomsModel.getRoomParticipants(roomId);
    }
    
    public boolean isShowStory() {
        return roomId != null;
    }
    
    public int getStoriesCount() {
        return presenter.storiesModel.getStoriesCount(roomId);
    }
    
    public int getNewStoriesCount() {
        return presenter.storiesModel.getNewStoriesCount(roomId);
    }

    State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    void startLeaveApplication() {
        // Records the leave start as wall-clock milliseconds.
        this.startLeaveApplication = System.currentTimeMillis();
    }

    /**
     * Returns the stored start and clears it in finally, so a start recorded at 1000 ms is
     * returned once, and a second call gives null until startLeaveApplication runs again.
     */
    Long resetLeaveApplicationStart() {
        try {
            return this.startLeaveApplication;
        } finally {
            this.startLeaveApplication = null;
        }
    }

    void clearConferenceInfo() {
        this.roomId = null;
        this.startLeaveApplication = null;

        state = State.HIDDEN_INITIAL;
    }


    /**
     * A room starts in HIDDEN_INITIAL and returns there on clearConferenceInfo; other states are
     * set only through setState.
     */
    enum State {
        HIDDEN_INITIAL,
        HIDDEN_PAUSED,
        HIDDEN_NEED_SYNC,
        HIDDEN_NEED_RESTART,
        SHOWED_INITIAL,
        SHOWED
    }
}
