/*
 * Camera2 enumerator that builds its capturers through WebRtcHack, handing over the Camera2 sensor
 * orientation and the adapter, so the app picks the rotation each frame carries.
 */
package org.webrtc;

import android.content.Context;

/**
 * Camera2 enumerator whose capturers take their frame rotation from a RotationAdapter.
 */
public class Camera2EnumeratorHack extends Camera2Enumerator {
    private final RotationAdapter rotationAdapter;

    public Camera2EnumeratorHack(Context context, RotationAdapter rotationAdapter) {
        super(context);
        this.rotationAdapter = rotationAdapter;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The sensor orientation is read for this device; the adapter later receives it with
        // WebRTC's computed rotation and returns the rotation frames get.
        return WebRtcHack.createCapturer(deviceName, eventsHandler, isFrontFacing(deviceName),
                getSensorOrientation(deviceName), rotationAdapter);
    }
}
