/*
 * Event type with no fields, whose toString is its bare class name.
 */
package com.ralvilin.android.app.device;

public class DeviceTokenUnRegisteredEvent {

    @Override
    public String toString() {
        return "DeviceTokenUnRegisteredEvent";
    }
}
