/*
 * Single shared factory that creates a codec for the MIME type named in the given format,
 * configures it and wraps it in the matching decoder. That decoder's constructor starts decoding
 * at once. Video output goes to the given surface; audio is configured without one.
 */
package com.ralvilin.media.decoder.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.ralvilin.media.decoder.AudioTrackListener;
import com.ralvilin.media.decoder.TrackDecoder;
import com.ralvilin.media.decoder.TrackDecoderFactory;
import com.ralvilin.media.decoder.VideoTrackListener;

import java.io.IOException;

/**
 * Factory for producing instances of {@link TrackDecoder}.
 *
 */
public class TrackDecoderFactoryImpl implements TrackDecoderFactory {

    /**
     * The private constructor makes this the only instance.
     */
    public static final TrackDecoderFactory INSTANCE = new TrackDecoderFactoryImpl();

    private TrackDecoderFactoryImpl() {
    }

    @Override
    public TrackDecoder createVideoTrackDecoder(MediaFormat format, Surface surface, VideoTrackListener listener, long bufferTimeout, long processingTimeout) throws IOException {

        final MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // If configure rejects the format or surface, the newly created codec is released before
        // the exception is rethrown.
        try {
            decoder.configure(format, surface, null, 0);
        } catch (RuntimeException e) {
            decoder.release();
            throw e;
        }

        return new VideoTrackDecoder(decoder, listener, bufferTimeout, processingTimeout);
    }

    @Override
    public TrackDecoder createAudioTrackDecoder(MediaFormat format, AudioTrackListener listener, long bufferTimeout, long processingTimeout) throws IOException {
        final MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);

        return new AudioTrackDecoder(decoder, listener, bufferTimeout, processingTimeout);
    }

}
