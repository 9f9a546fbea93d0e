/*
 * Event with no data; posting it is the whole request.
 */
package com.rennenor.hi25.events;

public class OpenRoomsScreenEvent {

    public OpenRoomsScreenEvent() {
    }

}
