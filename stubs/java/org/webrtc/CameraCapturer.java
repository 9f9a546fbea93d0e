// Stand-in for WebRTC's camera capturers (Camera1Capturer, Camera2Capturer of the libjingle Android SDK). A
// device: it opens no camera and delivers no frames, it only reports opening and closing to its handler.
package org.webrtc;

class CameraCapturer implements CameraVideoCapturer {
    private final String deviceName;
    private final CameraEventsHandler eventsHandler;
    private final boolean frontFacing;
    final int cameraOrientation;
    private boolean capturing;

    CameraCapturer(String deviceName, CameraEventsHandler eventsHandler, boolean frontFacing, int cameraOrientation) {
        this.deviceName = deviceName;
        this.eventsHandler = eventsHandler;
        this.frontFacing = frontFacing;
        this.cameraOrientation = cameraOrientation;
    }

    /** Rotation in degrees given to the frames of this camera at the given device orientation. */
    int getFrameOrientation(int deviceOrientation) {
        return (cameraOrientation + (frontFacing ? deviceOrientation : 360 - deviceOrientation)) % 360;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (!capturing) {
            capturing = true;
            eventsHandler.onCameraOpening(deviceName);
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
