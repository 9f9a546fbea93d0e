/*
 * Handle to a track decoder: release it, wait for its end, query its state.
 */
package com.ralvilin.media.decoder;

import android.media.MediaCodec;

public interface TrackDecoder {

   void release();

   void waitEnd();

   MediaCodec getMediaDecoder();

   boolean isEnd();
}
