// Stand-in for WebRTC's org.webrtc.Camera1Enumerator (libjingle Android SDK): lists the android.hardware.Camera
// devices; device names are the camera indexes.
package org.webrtc;

import android.hardware.Camera;

/**
 * Device names here are bare camera indexes, unlike WebRTC, whose names also give the facing and
 * orientation.
 */
@SuppressWarnings("deprecation")
public class Camera1Enumerator implements CameraEnumerator {
    final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    Camera.CameraInfo getCameraInfo(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return getCameraInfo(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName, eventsHandler, isFrontFacing(deviceName), getCameraInfo(deviceName).orientation);
    }
}
