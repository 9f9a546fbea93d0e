// Stand-in for RxSensor's event type (com.getwandup:rxsensor, not served by Maven Central): one
// sensor reading.
package com.getwandup.rxsensor.domain;

import android.hardware.Sensor;

public class RxSensorEvent {

    public final Sensor sensor;

    public final float[] values;

    public RxSensorEvent(Sensor sensor, float[] values) {
        this.sensor = sensor;
        this.values = values;
    }
}
