/*
 * Orientation classes emitted by ScreenOrientationFilter, with UNKNOWN for unclassifiable
 * readings.
 */
package com.rennenor.hi25.ui.main.orientation;

public enum ScreenOrientation {
    UNKNOWN,
    FACE_UP,
    FACE_DOWN,
    ORIENTATION_0,
    ORIENTATION_90,
    ORIENTATION_180,
    ORIENTATION_270
}
