/*
 * Bean subclass with fixed constructor arguments and a toString that prints two stored elements.
 */
package com.ralvilin.app.user.model.device;

import com.ralvilin.app.util.Bean;

public class DeviceBean extends Bean {

    public DeviceBean() {
        super(4, 3, 17, 1);
    }

    @Override
    public String toString() {
        return "{" +
                "token: " + getElementSafe(4) +
                ", user: " + getElementSafe(2) +
                '}';
    }
}
