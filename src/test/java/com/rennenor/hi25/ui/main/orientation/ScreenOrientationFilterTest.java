/*
 * Feeds four accelerometer readings through ScreenOrientationFilter, used as an Rx transformer.
 * Each reading has a gravity of 9.8 along one axis. The test checks the orientation emitted for
 * each, in order.
 */
package com.rennenor.hi25.ui.main.orientation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.Sensor;

import com.getwandup.rxsensor.domain.RxSensorEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenOrientationFilterTest {

    @Test
    public void gravityDirectionGivesTheOrientation() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Worked mapping: +y gives ORIENTATION_0, +x gives ORIENTATION_270, +z gives FACE_UP, and
        // -z gives FACE_DOWN.
        List<ScreenOrientation> result = Observable.just(
                        new RxSensorEvent(accelerometer, new float[]{0f, 9.8f, 0f}),
                        new RxSensorEvent(accelerometer, new float[]{9.8f, 0f, 0f}),
                        new RxSensorEvent(accelerometer, new float[]{0f, 0f, 9.8f}),
                        new RxSensorEvent(accelerometer, new float[]{0f, 0f, -9.8f}))
                .compose(new ScreenOrientationFilter())
                .toList().toBlocking().single();

        // Observable.just completes after its four items, so toBlocking().single() returns the
        // whole list synchronously; one output is expected per input.
        assertEquals(Arrays.asList(ScreenOrientation.ORIENTATION_0, ScreenOrientation.ORIENTATION_270,
                ScreenOrientation.FACE_UP, ScreenOrientation.FACE_DOWN), result);
    }
}
