/*
 * Room record kept in indexed elements: 1 id, 3 update time, 4 name, 6 option bit mask, 7 owner
 * id, 8 conference size. Options change one bit at a time through MaskUtil, which rewrites the
 * whole mask in element 6.
 */
package com.ralvilin.videchat.model.room;

import com.ralvilin.app.util.Bean;
import com.ralvilin.cloud.util.MaskUtil;

public class RoomBean extends Bean {
    public RoomBean() {
        super(8, 103, 2, 2);
    }

    public void setId(Long i) {
        setElement(1, i);
    }

    public Long getId() {
        return getElement(1);
    }

    public void setUpdated(Long updated) {
        setElement(3, updated);
    }

    public Long getUpdated() {
        return getElement(3);
    }

    public void setName(String name) {
        setElement(4, name);
    }

    public String getName() {
        return getElement(4);
    }

    public void setOption(int option) {
        setElement(6, MaskUtil.setBit(option, getOptionsSafe()));
    }

    public void unsetOption(int option) {
        setElement(6, MaskUtil.unsetBit(option, getOptionsSafe()));
    }

    public Long getOptions() {
        return getElement(6);
    }

    public boolean isOptionSet(int option) {
        return MaskUtil.isSetBit(option, getOptions());
    }

    /**
     * Treats an absent mask as 0, so setOption and unsetOption work on a room that has no mask
     * stored yet.
     */
    private long getOptionsSafe() {
        Long options = getElementSafe(6);
        return options == null ? 0 : options;
    }

    public Long getOwnerId() {
        return getElement(7);
    }

    /**
     * Element 8 is held as a Long and narrowed to int; a null element throws NullPointerException
     * here instead of yielding a default.
     */
    public int getConferenceSize() {
        return ((Long) getElement(8)).intValue();
    }
}
