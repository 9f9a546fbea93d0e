/*
 * No-op implementation of the video listener callbacks, so a subclass overrides only the events it
 * needs.
 */
package com.ralvilin.media.decoder.util;

import android.media.MediaCodec;

import com.ralvilin.media.decoder.VideoTrackListener;

public class VideoTrackListenerAdapter implements VideoTrackListener {
    @Override
    public void changeFormat(MediaCodec decoder) {
    }

    @Override
    public void start(MediaCodec decoder, long time) {
    }

    @Override
    public boolean preRender(MediaCodec decoder, long time) {
        // Returning true makes the video decoder render every frame to its surface unless a
        // subclass decides otherwise.
        return true;
    }

    @Override
    public void postRender(MediaCodec decoder, long time, boolean rendered) {
    }

    @Override
    public void end(MediaCodec decoder) {
    }

    @Override
    public void stop(MediaCodec decoder) {
    }

    @Override
    public void error(MediaCodec decoder, Throwable t) {
    }
}
