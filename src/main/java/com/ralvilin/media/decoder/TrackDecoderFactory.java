/*
 * Builds video decoders rendering to a Surface and audio decoders reporting to a listener, each
 * from a MediaFormat and bounded by start and end times in microseconds.
 */
package com.ralvilin.media.decoder;

import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

public interface TrackDecoderFactory {

   TrackDecoder createVideoTrackDecoder(MediaFormat format, Surface output, VideoTrackListener listener, long startDecodeTimeUs, long endDecodeTimeUs) throws IOException;

   TrackDecoder createAudioTrackDecoder(MediaFormat format, AudioTrackListener listener, long startDecodeTimeUs, long endDecodeTimeUs) throws IOException;
}
