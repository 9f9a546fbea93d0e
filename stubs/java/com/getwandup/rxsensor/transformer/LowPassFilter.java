// Stand-in for RxSensor's low-pass filter (com.getwandup:rxsensor, not served by Maven Central):
// smooths each reading's values towards the previous output by the factor alpha.
package com.getwandup.rxsensor.transformer;

import com.getwandup.rxsensor.domain.RxSensorEvent;

import rx.Observable;

public class LowPassFilter implements Observable.Transformer<RxSensorEvent, RxSensorEvent> {

    private final float alpha;

    public LowPassFilter(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public Observable<RxSensorEvent> call(Observable<RxSensorEvent> events) {
        // Deferred so every subscriber starts from its own first reading.
        return Observable.defer(() -> {
            float[][] output = new float[1][];
            return events.map(event -> {
                if (output[0] == null || output[0].length != event.values.length) {
                    output[0] = event.values.clone();
                } else {
                    for (int i = 0; i < output[0].length; i++) {
                        output[0][i] += alpha * (event.values[i] - output[0][i]);
                    }
                }
                return new RxSensorEvent(event.sensor, output[0].clone());
            });
        });
    }
}
