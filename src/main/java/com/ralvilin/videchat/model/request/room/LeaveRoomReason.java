package com.ralvilin.videchat.model.request.room;

/**
 * The order of declaration is the wire code, because RoomActionBean indexes values() by subtype.
 * Reordering or inserting constants shifts every later code.
 */
public enum LeaveRoomReason {

    /**
     * code - 0
     */
    UNKNOWN(false, false),
    /**
     * code - 1
     */
    LEAVE_SELF(false, false),
    /**
     * code - 2
     */
    LEAVE_BY_ADMIN_FROM_CONSOLE(true, false),
    /**
     * code - 3
     */
    LEAVE_BY_UNINSTALL(true, false),
    /**
     * code - 4
     */
    BLOCK_BY_ADMIN_FROM_CONSOLE(true, true),
    /**
     * code - 5
     */
    KICK_BY_ADMINISTRATOR_PARTICIPANT(true, true),
    /**
     * code - 6
     */
    MODERATE_BY_PARTICIPANT(true, true),
    /**
     * code - 7
     */
    BLOCK_BY_PARTICIPANT(true, true),
    /**
     * code - 8
     */
    LEAVE_WHEN_BLOCK_PARTICIPANT(true, false);

    /**
     * { true - пассивный выход ( порлиза от кого-то ), false - активный выход
     * ( <u>кто-то</u> покинул комнату ) }.<br />
     */
    private final boolean passive;

    /**
     * True only for codes 4 to 7, the block, kick and moderate cases.
     */
    private final boolean blocked;

    /**
     * The arguments are passive first, then blocked.
     */
    private LeaveRoomReason(final boolean setPassive, final boolean setBlocked) {
        this.passive = setPassive;
        this.blocked = setBlocked;
    }

}
