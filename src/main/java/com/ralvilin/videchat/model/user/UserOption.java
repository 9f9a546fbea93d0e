package com.ralvilin.videchat.model.user;

/**
 * Bits of the UserBean options mask (1-based, as MaskUtil counts them).
 */
public enum UserOption {
    /** the user has set a name or an avatar of their own */
    ProfileUpdated(1);

    public final int bitNum;

    UserOption(int bitNum) {
        this.bitNum = bitNum;
    }
}
