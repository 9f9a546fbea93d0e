/*
 * Audio form of the decoding loop: each decoded buffer goes to the listener with its byte count
 * and presentation time, then returns to the codec without rendering.
 */
package com.ralvilin.media.decoder.impl;

import android.media.MediaCodec;

import com.ralvilin.media.decoder.AudioTrackListener;

import java.nio.ByteBuffer;

class AudioTrackDecoder extends ATrackDecoder<AudioTrackListener> {

    AudioTrackDecoder(final MediaCodec decoder, final AudioTrackListener listener, long bufferTimeout, long processingTimeout) {
        super(decoder, listener, bufferTimeout, processingTimeout);
    }

    @Override
    protected void notifyAboutBuffer(final MediaCodec decoder,
                                     final int outputBufferIndex,
                                     final AudioTrackListener listener,
                                     final ByteBuffer buffer,
                                     final MediaCodec.BufferInfo bufferInfo) {

        listener.extractedAudioFrame(decoder, buffer, bufferInfo.size, bufferInfo.presentationTimeUs);
        // Released only after the listener returns, so the listener must copy any bytes it needs
        // before returning. The buffer belongs to the codec again afterwards.
        decoder.releaseOutputBuffer(outputBufferIndex, false);

    }
}
