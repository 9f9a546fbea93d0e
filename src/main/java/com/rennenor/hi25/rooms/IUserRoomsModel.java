/*
 * Read access to the user's room list as RoomParticipantBean entries.
 */
package com.rennenor.hi25.rooms;

import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;

import java.util.List;

public interface IUserRoomsModel {

    List<RoomParticipantBean> getUserRooms();
}
