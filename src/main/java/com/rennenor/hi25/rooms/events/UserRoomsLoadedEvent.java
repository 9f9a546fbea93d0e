/*
 * Reports a room list load; a null error means the load succeeded.
 */
package com.rennenor.hi25.rooms.events;

import com.ralvilin.app.util.AppError;

public class UserRoomsLoadedEvent {
    public final AppError error;

    /**
     * Success form: leaves error null.
     */
    public UserRoomsLoadedEvent() {
        error = null;
    }

    public UserRoomsLoadedEvent(AppError error) {
        this.error = error;
    }
}
