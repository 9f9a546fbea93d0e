/*
 * Chooses a camera enumerator, opens a capturer from it, and decides whether hardware video
 * acceleration applies. Callers get an enumerator from getCameraEnumerator and pass it to
 * createCameraCapturer, together with a handler for camera events. No state is kept between calls,
 * since all three methods are static.
 */
package com.rennenor.hi25.media.webrtc;

import android.content.Context;
import android.os.Build;

import com.rennenor.hi25.config.VideoChatConfig;

import org.webrtc.Camera1EnumeratorHack;
import org.webrtc.Camera2Enumerator;
import org.webrtc.Camera2EnumeratorHack;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.RotationAdapter;
import org.webrtc.VideoCapturer;

public class VideoCapturerFactory {

    /**
     * Both conditions must hold: API level 19 or higher and the config flag. On API 18 the result
     * is false whatever the config says.
     */
    public static boolean isEnableVideoHwAcceleration(VideoChatConfig config) {
        return Build.VERSION.SDK_INT > 18 && config.isEnableVideoHwAcceleration();
    }

    /**
     * Scans the devices in two passes, so any front-facing camera wins over the first back or
     * other camera. A device whose createCapturer returns null is skipped, and the scan moves to
     * the next name.
     */
    public static VideoCapturer createCameraCapturer(CameraEnumerator enumerator, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, eventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Reached when the device list is empty or no device produced a capturer, so callers must
        // handle null.
        return null;
    }

    /**
     * Uses the Camera2 variant only when the platform reports Camera2 support; otherwise it falls
     * back to the Camera1 variant. Both receive the same rotation adapter.
     */
    public static CameraEnumerator getCameraEnumerator(Context context, RotationAdapter rotationAdapter) {
        return Camera2Enumerator.isSupported(context)
                ? new Camera2EnumeratorHack(context, rotationAdapter)
                : new Camera1EnumeratorHack(false, rotationAdapter);
    }
}
