/*
 * Told the device token once it is obtained, along with tryCount and tryTime for that attempt.
 */
package com.ralvilin.android.app.device;

public interface DeviceControllerListener {

    void deviceTokenObtained(int tryCount, long tryTime, String token);
}
