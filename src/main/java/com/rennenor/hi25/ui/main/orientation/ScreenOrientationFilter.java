/*
 * Classifies each accelerometer event as face up, face down, one of four rotations, or UNKNOWN.
 * The vector is normalized first. Its tilt from the z axis decides flat versus upright, and for
 * upright readings the x/y direction picks a band.
 */
package com.rennenor.hi25.ui.main.orientation;

import android.hardware.Sensor;

import com.getwandup.rxsensor.domain.RxSensorEvent;
import rx.Observable;

/**
 * Maps accelerometer readings to a screen orientation, or to face up / face down when the device lies flat.
 */
public class ScreenOrientationFilter implements Observable.Transformer<RxSensorEvent, ScreenOrientation> {

    /**
     * Degrees from flat. A tilt below 25 means face up, and a tilt above 155 (180 minus 25) means
     * face down.
     */
    private int flatThreshold = 25;

    @Override
    public Observable<ScreenOrientation> call(Observable<RxSensorEvent> screenOrientationEEventEEvent) {
        return screenOrientationEEventEEvent
                .map(e -> {

                    if(e.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return ScreenOrientation.UNKNOWN;

                    // The normalization below writes into this copy, not into the event's own
                    // array.
                    float[] values = e.values.clone();

                    double norm_Of_g = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
                    values[0] = (float) (values[0] / norm_Of_g);
                    values[1] = (float) (values[1] / norm_Of_g);
                    values[2] = (float) (values[2] / norm_Of_g);

                    // This is the angle between the unit vector and the z axis, from 0 to 180. For
                    // example, (0, 0, 9.8) gives 0.
                    int inclination = (int) Math.round(Math.toDegrees(Math.acos(values[2])));

                    if (inclination >= flatThreshold && inclination <= 180 - flatThreshold)
                    {

                        int pitch = -1;
                        float x = -values[0];
                        float y = -values[1];
                        float z = -values[2];
                        // When z still dominates, pitch stays -1 and the result falls through to
                        // UNKNOWN.
                        if (4 * (x*x + y*y) >= z*z)
                        {
                            // For (0, 9.8, 0): x is 0 and y is -1, so atan2(1, 0) is a quarter
                            // turn and pitch comes out 0.
                            float angle = (float)Math.atan2(-y, x);
                            pitch = 90 - Math.round(angle * 57.2957795f);
                            while (pitch >= 360) pitch -= 360;
                            while (pitch < 0) pitch += 360;
                        }

                        // Inside 30 to 330, only the 60-120, 150-210 and 240-300 bands match; the
                        // gaps between them give UNKNOWN. Values of 330-359 or 0-29 give
                        // ORIENTATION_0.
                        if (pitch < 330 && pitch >= 30) {
                            if (pitch >= 60 && pitch < 120)
                                return ScreenOrientation.ORIENTATION_90;
                            if (pitch >= 150 && pitch < 210)
                                return ScreenOrientation.ORIENTATION_180;
                            if (pitch >= 240 && pitch < 300)
                                return ScreenOrientation.ORIENTATION_270;
                        } else if (pitch >= 0) {
                            return ScreenOrientation.ORIENTATION_0;
                        }

                    } else {

                        boolean flat_correct = inclination < flatThreshold;
                        return flat_correct ? ScreenOrientation.FACE_UP : ScreenOrientation.FACE_DOWN;
                    }
                    return ScreenOrientation.UNKNOWN;
                });
    }
}
