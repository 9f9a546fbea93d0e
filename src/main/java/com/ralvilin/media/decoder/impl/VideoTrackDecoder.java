/*
 * Video form of the decoding loop: for each frame, the listener decides whether it is shown, and
 * it can delay that decision to pace playback.
 */
package com.ralvilin.media.decoder.impl;

import android.media.MediaCodec;

import com.ralvilin.media.decoder.VideoTrackListener;

import java.nio.ByteBuffer;

class VideoTrackDecoder extends ATrackDecoder<VideoTrackListener> {

    VideoTrackDecoder(final MediaCodec decoder, final VideoTrackListener listener, long bufferTimeout, long processingTimeout) {
        super(decoder, listener, bufferTimeout, processingTimeout);
    }

    @Override
    protected void notifyAboutBuffer(final MediaCodec decoder,
                                     final int outputBufferIndex,
                                     final VideoTrackListener listener,
                                     final ByteBuffer buffer,
                                     final MediaCodec.BufferInfo bufferInfo) {

        long timestamp = bufferInfo.presentationTimeUs;
        final boolean render = listener.preRender(decoder, timestamp);
        // Releasing with render true sends the frame to the surface the codec was configured with,
        // while false discards it. postRender then learns which happened, after the buffer has
        // already gone back to the codec.
        decoder.releaseOutputBuffer(outputBufferIndex, render);
        listener.postRender(decoder, timestamp, render);
    }

}
