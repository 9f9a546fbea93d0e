package com.rennenor.hi25.media.webrtc;

import org.webrtc.CameraVideoCapturer;

/**
 * Camera events handler that ignores every event; subclasses override the ones they need.
 */
public class CameraEventsHandlerAdapter implements CameraVideoCapturer.CameraEventsHandler {
    @Override
    public void onCameraError(String errorDescription) {
    }

    @Override
    public void onCameraDisconnected() {
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onCameraClosed() {
    }
}
