/*
 * Event object handing subscribers the DeviceOrientationManager reference itself when orientation
 * changes.
 */
package com.rennenor.hi25.events;

import com.rennenor.hi25.ui.main.orientation.DeviceOrientationManager;

public class DeviceOrientationChangedEvent {

    public final DeviceOrientationManager manager;

    public DeviceOrientationChangedEvent(DeviceOrientationManager manager) {
        this.manager = manager;
    }

}
