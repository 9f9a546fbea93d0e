/*
 * Tuple-backed user record whose fields live at fixed element indices: id, update stamp, type,
 * first name, avatar ids and an options bit mask.
 */
package com.ralvilin.app.user.model.user;

import com.ralvilin.app.util.Bean;
import com.ralvilin.cloud.util.MaskUtil;

public class UserBean extends Bean {

    public UserBean() {
        // It has 17 elements, module 3, bean number 11 and version 2; accessors below use indices
        // 1 to 17.
        super(17, 3, 11, 2);
    }

    public Long getId() {
        return (Long) getElement(1);
    }

    public void setUpdated(Long updated) {
        setElement(3, updated);
    }

    public Long getUpdated() {
        return (Long) getElement(3);
    }

    public int getType() {
        // A null element 4 throws NullPointerException on unboxing, and values beyond int range
        // are truncated by intValue.
        return ((Long) getElement(4)).intValue();
    }

    public String getFirstName() {
        return (String) getElement(7);
    }

    public void setAvatarId(Long avatarId) {
        setElement(11, avatarId);
    }

    public Long getAvatarId() {
        return (Long) getElement(11);
    }

    private long getOptionsSafe() {
        // getElementSafe is used here so that an unset options element becomes 0 instead of
        // failing.
        Long result = (Long) getElementSafe(13);
        return result == null ? 0L : result.longValue();
    }

    public Long getOptions() {
        return (Long) getElement(13);
    }

    public void unsetOption(int optionId) {
        // Starts from 0 when no options are stored, so clearing an option on a fresh bean writes
        // back MaskUtil's result for an empty mask.
        setElement(13, MaskUtil.unsetBit(optionId, getOptionsSafe()));
    }

    public boolean isOptionSet(int optionId) {
        return MaskUtil.isSetBit(optionId, getOptions());
    }

    public Long getAvatarStubId() {
        return (Long) getElement(17);
    }

}
