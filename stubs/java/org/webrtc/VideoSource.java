// Stand-in for WebRTC's org.webrtc.VideoSource (libjingle Android SDK): the source fed by a capturer.
package org.webrtc;

public class VideoSource {
    final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    /** Frees the source; the capturer is disposed by its owner. */
    public void dispose() {
    }
}
