/*
 * Holds one room search hit: the RoomBean in element 1, with a setter and getter, and a
 * RoomStateBean read from element 3 through getElementSafe.
 */
package com.ralvilin.videchat.model.request.room.find;

import com.ralvilin.app.util.Bean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.room.RoomBean;

public class SearchBean extends Bean {

    public SearchBean() {
        super(3, 103, 6, 2);
    }

    public void setRoom(RoomBean room) {
        setElement(1, room);
    }

    public RoomBean getRoom() {
        return (RoomBean) getElement(1);
    }

    public RoomStateBean getState() {
        return (RoomStateBean) getElementSafe(3);
    }
}
