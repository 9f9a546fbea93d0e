/*
 * Declares a controller that prepares a MediaExtractor in the background, feeds its samples to
 * per-track decoders and reports progress through callbacks. The caller passes an
 * InitializationStrategy and an ExtractorCallback to init, waits for prepared, then may seek,
 * start and stop, and finally calls release.
 */
package com.ralvilin.media.extractor;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Pair;

import com.ralvilin.media.decoder.TrackDecoder;

import java.io.IOException;

public interface MovieExtractorController {

    /**
     * Supplies the media-specific parts of preparation: detectTrack returns a decoder and
     * notification rule for a track, or null to leave the track unused, and getBufferTimeout gives
     * the input-buffer wait used while extracting.
     */
    interface InitializationStrategy {

        void setDataSource(final MediaExtractor extractor) throws IOException;

        Pair<TrackDecoder, ExtractingNotificationStrategy> detectTrack(final MediaExtractor extractor,
                                                                       final int trackIndex,
                                                                       final MediaFormat mediaFormat,
                                                                       final String mime) throws IOException;

        long getBufferTimeout();

        void check(MediaExtractor extractor, long duration);

        /**
         * Decides for each queued sample whether an extracted callback is due; the current point
         * is the extractor's sample time for that sample.
         */
        interface ExtractingNotificationStrategy {

            boolean needNotify(final long currentPointUs, final long durationUs);
        }
    }

    /**
     * Lifecycle listener; in MovieExtractorControllerImpl, stopped carries end=true when the media
     * ran out and end=false after stop.
     */
    interface ExtractorCallback {

        void prepared(final MovieExtractorController controller, final MediaExtractor extractor);

        void started(final MovieExtractorController controller, final MediaExtractor extractor);

        void extracted(final MovieExtractorController controller,
                       final MediaExtractor extractor,
                       final int track, final long currentPoint, final long duration);

        void stopped(final MovieExtractorController controller, final MediaExtractor extractor, final boolean end);

        void onError(final MovieExtractorController controller, final Throwable error);
    }

    void init(final InitializationStrategy strategy, final ExtractorCallback callback);

    boolean isPrepared();

    boolean isExtracting();

    void seek(final long uSec);

    /**
     * Can throw IllegalStateException if not in PREPARED state
     */
    void start();

    /**
     * Can throw IllegalStateException if not in EXTRACTING state
     */
    void stop();

    void release();
}
