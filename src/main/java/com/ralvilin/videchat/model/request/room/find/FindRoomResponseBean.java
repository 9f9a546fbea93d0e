/*
 * Reads the room search reply: element 1 as a DistData wrapping a PList of SearchBean hits, and
 * element 2 as a room name string.
 */
package com.ralvilin.videchat.model.request.room.find;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;

public class FindRoomResponseBean extends CommandResponseBean {

    public FindRoomResponseBean() {
        super(2, 103, 111, 1);
    }

    /**
     * The generic cast is unchecked, so a wrong inner type only fails later, when entries are
     * read.
     */
    public DistData<PList<SearchBean>> getRooms() {
        return (DistData<PList<SearchBean>>) getElement(1);
    }

    public String getRoomNameForCreate() {
        return (String) getElement(2);
    }

}
