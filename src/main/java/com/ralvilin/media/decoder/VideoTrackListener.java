/*
 * Video decoder listener called before and after rendering each frame, with its timestamp and a
 * result flag.
 */
package com.ralvilin.media.decoder;

import android.media.MediaCodec;

public interface VideoTrackListener extends TrackDecoderListener {

   boolean preRender(MediaCodec decoder, long presentationTimeUs);

   void postRender(MediaCodec decoder, long presentationTimeUs, boolean result);
}
