/*
 * Lock state of the selected rooms, UNKNOWN when mixed or none.
 */
package com.rennenor.hi25.ui.rooms;

public enum RoomLockState
{
    PUBLIC,
    PRIVATE,
    UNKNOWN
}
