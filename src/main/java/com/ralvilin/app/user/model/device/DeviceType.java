/*
 * Device kinds, each with an explicit number that SetDeviceTokenRequestBean sends in place of the
 * ordinal.
 */
package com.ralvilin.app.user.model.device;

public enum DeviceType {
    Unknown(0),
    Android(1),
    IOS(2),
    ;

    public final int num;

    DeviceType(int num) {
        this.num = num;
    }
}
