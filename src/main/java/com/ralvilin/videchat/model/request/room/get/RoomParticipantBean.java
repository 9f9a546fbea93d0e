/*
 * Pairs a room with a participant and a room-state slot. It is the item type of the get-user-rooms
 * list and the single result of both join replies.
 */
package com.ralvilin.videchat.model.request.room.get;

import com.ralvilin.app.util.Bean;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.room.RoomBean;

//------------------------------------------
// RoomParticipantBean
//------------------------------------------

public class RoomParticipantBean extends Bean
{
    public RoomParticipantBean() {
        super(4, 103, 4, 2);
    }

    public RoomBean getRoom(               ) { return (RoomBean       )getElement(1); }
    public ParticipantBean getParticipant( ) { return (ParticipantBean)getElement(2); }

    public void setRoomState( RoomStateBean element) { setElement(4, element); }
    /**
     * Slot 3 is not touched in this class. Slot 4 is the only one both written and read, and it is
     * read through getElementSafe, while the room and participant use getElement.
     */
    public RoomStateBean getRoomState(    ) { return (RoomStateBean)getElementSafe(4); }
}
