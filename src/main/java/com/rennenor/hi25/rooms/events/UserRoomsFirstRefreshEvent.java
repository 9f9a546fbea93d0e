/*
 * Carries no data; only its type is meaningful.
 */
package com.rennenor.hi25.rooms.events;

public class UserRoomsFirstRefreshEvent {
}
