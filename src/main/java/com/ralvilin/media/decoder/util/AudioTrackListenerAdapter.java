/*
 * No-op implementation of every audio listener callback, so a subclass overrides only the events
 * it needs and ignores the rest.
 */
package com.ralvilin.media.decoder.util;

import android.media.MediaCodec;

import com.ralvilin.media.decoder.AudioTrackListener;

import java.nio.ByteBuffer;

public class AudioTrackListenerAdapter implements AudioTrackListener {
    @Override
    public void changeFormat(MediaCodec codec) {
    }

    @Override
    public void start(MediaCodec codec, long time) {
    }

    @Override
    public void extractedAudioFrame(MediaCodec codec, ByteBuffer buffer, int size, long time) {
    }

    @Override
    public void end(MediaCodec codec) {
    }

    @Override
    public void stop(MediaCodec codec) {
    }

    @Override
    public void error(MediaCodec codec, Throwable t) {
    }
}
