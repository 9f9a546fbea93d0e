// Stand-in for WebRTC's org.webrtc.VideoCapturer (libjingle Android SDK): the capture controls the app calls.
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
