/*
 * Lifecycle callbacks a track decoder sends its listener: start with an end time, end, error,
 * format change and stop.
 */
package com.ralvilin.media.decoder;

import android.media.MediaCodec;

public interface TrackDecoderListener {

   void start(MediaCodec decoder, long endTimeUs);

   void end(MediaCodec decoder);

   void error(MediaCodec decoder, Throwable error);

   void changeFormat(MediaCodec decoder);

   void stop(MediaCodec decoder);
}
