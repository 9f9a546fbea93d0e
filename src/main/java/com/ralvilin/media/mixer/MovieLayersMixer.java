/*
 * Declares a mixer started with a callback for progress, completion with duration, or init
 * failure, and released through a callback.
 */
package com.ralvilin.media.mixer;

public interface MovieLayersMixer {

    void startMixer(MixCallback callback);

    void releaseMixer(ReleaseCallback callback);

    interface MixCallback {
        void done(MovieLayersMixer mixer, long duration);

        void progress(MovieLayersMixer mixer, int progress);

        void initError(MovieLayersMixer mixer, Throwable error);
    }

    interface ReleaseCallback {
        void released();
    }
}
