// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory (libjingle Android SDK): global initialisation and
// the video source/track factory methods the app calls.
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    private static volatile InitializationOptions initializationOptions;

    public static class Options {
    }

    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableVideoHwAcceleration;

        private InitializationOptions(Context applicationContext, boolean enableVideoHwAcceleration) {
            this.applicationContext = applicationContext;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private boolean enableVideoHwAcceleration = true;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableVideoHwAcceleration(boolean enableVideoHwAcceleration) {
                this.enableVideoHwAcceleration = enableVideoHwAcceleration;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableVideoHwAcceleration);
            }
        }
    }

    private EglBase.Context localEglContext;
    private EglBase.Context remoteEglContext;

    public static void initialize(InitializationOptions options) {
        // This stub only stores the options, while WebRTC's initialize also loads and sets up the
        // native library.
        initializationOptions = options;
    }

    public PeerConnectionFactory(Options options) {
        if (initializationOptions == null) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
        }
    }

    /** The codecs share these EGL contexts when hardware acceleration is enabled. */
    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
        if (initializationOptions.enableVideoHwAcceleration) {
            this.localEglContext = localEglContext;
            this.remoteEglContext = remoteEglContext;
        }
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        // Here the capturer is only wrapped, with no native source behind it, and no frames reach
        // the source.
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public void dispose() {
        // Nothing native is freed here, unlike WebRTC's dispose, which releases the native
        // factory.
        localEglContext = null;
        remoteEglContext = null;
    }
}
