package org.webrtc;

import android.opengl.EGL14;

/**
 * Reaches WebRTC members that are package-private.
 */
public class WebRtcHack {

    /**
     * Wraps the EGL context current on this thread, e.g. a GLSurfaceView's on its GL thread.
     */
    public static EglBase.Context createEglBaseContext() {
        return new EglBase.Context(EGL14.eglGetCurrentContext());
    }

    static CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler,
                                              boolean frontFacing, int cameraOrientation, final RotationAdapter rotationAdapter) {
        return new CameraCapturer(deviceName, eventsHandler, frontFacing, cameraOrientation) {
            @Override
            int getFrameOrientation(int deviceOrientation) {
                return rotationAdapter.getFrameOrientation(deviceOrientation, cameraOrientation,
                        super.getFrameOrientation(deviceOrientation));
            }
        };
    }
}
