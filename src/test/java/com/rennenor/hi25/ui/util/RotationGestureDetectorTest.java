package com.rennenor.hi25.ui.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RotationGestureDetectorTest {

    private final float[] angles = new float[2];
    private int begun;

    private final RotationGestureDetector detector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
        @Override
        public void beginRotation(RotationGestureDetector detector) {
            begun++;
        }

        @Override
        public void OnRotation(RotationGestureDetector detector) {
            angles[0] = detector.getAngle();
        }
    });

    /** Pointer 0 stays at (100,100); pointer 1 starts at (x1,y1) and moves to (x2,y2). */
    private void twoFingers(float x1, float y1, float x2, float y2) {
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, x1, y1));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, x2, y2));
    }

    @Test
    public void clockwiseTurnOnScreenGivesNegativeAngle() {
        // The second finger goes from below the first to left of it: a quarter turn clockwise,
        // which the editor subtracts from the item's rotation to turn it clockwise too.
        twoFingers(100, 200, 0, 100);

        assertEquals(1, begun);
        assertEquals(-90f, angles[0], 0.01f);
    }

    @Test
    public void turnAcrossTheLeftSideStaysSmall() {
        // The second finger passes the first one's right side, 10 degrees above to 10 below: the
        // line angle jumps from 170 to -170 degrees, and the turn is 20 degrees, not 340.
        float dx = (float) Math.cos(Math.toRadians(10)) * 100;
        float dy = (float) Math.sin(Math.toRadians(10)) * 100;
        twoFingers(100 + dx, 100 - dy, 100 + dx, 100 + dy);

        assertEquals(-20f, angles[0], 0.01f);
    }

    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
