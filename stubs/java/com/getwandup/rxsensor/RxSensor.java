// Stand-in for RxSensor (com.getwandup:rxsensor, not served by Maven Central): sensor readings of
// Android's SensorManager as an RxJava 1 Observable.
package com.getwandup.rxsensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.getwandup.rxsensor.domain.RxSensorEvent;

import rx.Emitter;
import rx.Observable;

public class RxSensor {

    private final SensorManager sensorManager;

    public RxSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Listens to the default sensor of the type from subscription until unsubscription; the
     * stream ends at once when the device has no such sensor.
     */
    public Observable<RxSensorEvent> observe(final int sensorType, final int samplingPeriodUs) {
        return Observable.create(emitter -> {
            Sensor sensor = sensorManager.getDefaultSensor(sensorType);
            if (sensor == null) {
                emitter.onCompleted();
                return;
            }
            SensorEventListener listener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    emitter.onNext(new RxSensorEvent(event.sensor, event.values.clone()));
                }

                @Override
                public void onAccuracyChanged(Sensor changed, int accuracy) {
                }
            };
            emitter.setCancellation(() -> sensorManager.unregisterListener(listener));
            sensorManager.registerListener(listener, sensor, samplingPeriodUs);
        }, Emitter.BackpressureMode.LATEST);
    }
}
