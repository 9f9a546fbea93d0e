/*
 * Audio decoder listener that also receives each decoded frame, its size and timestamp.
 */
package com.ralvilin.media.decoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface AudioTrackListener extends TrackDecoderListener {

   void extractedAudioFrame(MediaCodec decoder, ByteBuffer buffer, int size, long presentationTimeUs);
}
