/*
 * Bus event carrying a device token. FcmDeviceController stores and syncs it when it differs from
 * the stored one.
 */
package com.ralvilin.android.app.device;

public class DeviceTokenRegistrationEvent {

    public final String token;

    public DeviceTokenRegistrationEvent(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DeviceTokenRegistrationEvent@" + token;
    }
}
