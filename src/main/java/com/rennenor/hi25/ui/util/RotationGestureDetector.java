package com.rennenor.hi25.ui.util;

import android.view.MotionEvent;

/**
 * Two-finger rotation. The angle is in degrees, measured from the line between the two pointers
 * when the second one went down; a clockwise turn on screen gives a negative angle.
 */
public class RotationGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener listener;

    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    private float startLineAngle;
    private float angle;

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a rotation; further fingers are ignored.
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId == INVALID_POINTER_ID) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    startLineAngle = lineAngle(event);
                    angle = 0;
                    listener.beginRotation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID) {
                    angle = normalize(startLineAngle - lineAngle(event));
                    listener.OnRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int id = event.getPointerId(event.getActionIndex());
                if (id == firstPointerId || id == secondPointerId) {
                    secondPointerId = INVALID_POINTER_ID;
                    // The finger left down stays the first one, so a new second finger starts a
                    // new rotation.
                    if (id == firstPointerId) {
                        firstPointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        return (float) Math.toDegrees(Math.atan2(event.getY(first) - event.getY(second), event.getX(first) - event.getX(second)));
    }

    /**
     * Brings the angle into (-180, 180], so crossing the atan2 seam does not jump by 360.
     */
    private static float normalize(float degrees) {
        degrees %= 360;
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees <= -180) {
            degrees += 360;
        }
        return degrees;
    }

    public interface OnRotationGestureListener {
        void beginRotation(RotationGestureDetector detector);

        void OnRotation(RotationGestureDetector detector);
    }
}
