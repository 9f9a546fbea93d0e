/*
 * Camera1 enumerator that builds its capturers through WebRtcHack, handing over the Camera1
 * orientation and the adapter, so the app picks the rotation each frame carries.
 */
package org.webrtc;

/**
 * Camera1 enumerator whose capturers take their frame rotation from a RotationAdapter.
 */
public class Camera1EnumeratorHack extends Camera1Enumerator {
    private final RotationAdapter rotationAdapter;

    public Camera1EnumeratorHack(boolean captureToTexture, RotationAdapter rotationAdapter) {
        super(captureToTexture);
        this.rotationAdapter = rotationAdapter;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The orientation comes from Camera1's CameraInfo for this device; the adapter later
        // receives it with WebRTC's computed rotation and returns the rotation frames get.
        return WebRtcHack.createCapturer(deviceName, eventsHandler, isFrontFacing(deviceName),
                getCameraInfo(deviceName).orientation, rotationAdapter);
    }
}
