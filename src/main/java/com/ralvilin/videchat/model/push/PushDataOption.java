package com.ralvilin.videchat.model.push;

/**
 * Bits of the PushDataBean options mask (1-based, as MaskUtil counts them).
 */
public enum PushDataOption {
    /** show the notification as a heads-up */
    HeadsUp(1);

    public final int bitNum;

    PushDataOption(int bitNum) {
        this.bitNum = bitNum;
    }
}
