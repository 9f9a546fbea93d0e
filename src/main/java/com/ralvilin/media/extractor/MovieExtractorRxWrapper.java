/*
 * Turns the callback API of MovieExtractorController into an RxJava Observable of events. Each
 * subscription calls init on the given controller with a new ExtractorCallback, and each callback
 * is mapped to an event object: a plain MovieExtractorEvent for prepared and started,
 * ExtractedExtractorEvent for progress and StoppedMovieExtractorEvent for stops. Errors end the
 * stream through onError, while stops, including the natural end, arrive as ordinary items.
 * Because init accepts only a controller in its initial state, a second subscription to the same
 * controller throws IllegalStateException inside create, which RxJava passes to that subscriber as
 * onError.
 */
package com.ralvilin.media.extractor;

import android.media.MediaExtractor;
import android.os.SystemClock;

import com.ralvilin.android.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;

public class MovieExtractorRxWrapper {

    private static final String TAG = LogUtils.makeLogTag(MovieExtractorRxWrapper.class);

    /**
     * Carries which lifecycle step happened together with the controller and extractor that
     * produced it, so subscribers can call seek, start or stop without holding their own
     * reference.
     */
    public static class MovieExtractorEvent {

        public enum Type {
            ON_PREPARED, ON_STARTED, ON_EXTRACTED, ON_STOPPED
        }

        public final Type type;

        public final MovieExtractorController controller;

        public final MediaExtractor extractor;

        MovieExtractorEvent(final Type type,
                            final MovieExtractorController controller,
                            final MediaExtractor extractor) {
            this.type = type;
            this.controller = controller;
            this.extractor = extractor;
        }
    }

    /**
     * Progress event built from the extracted callback: track is the index of the sample's track,
     * currentPoint its sample time and duration the value the controller passed alongside.
     */
    public static class ExtractedExtractorEvent extends MovieExtractorEvent {

        public final int track;

        public final long currentPoint;

        public final long duration;

        public ExtractedExtractorEvent(final MovieExtractorController controller,
                                       final MediaExtractor extractor,
                                       final int track, final long currentPoint, final long duration) {
            super(Type.ON_EXTRACTED, controller, extractor);
            this.track = track;
            this.currentPoint = currentPoint;
            this.duration = duration;
        }
    }

    /**
     * Stop event; end is true when the extractor ran out of samples and false when extraction was
     * stopped through the controller.
     */
    public static class StoppedMovieExtractorEvent extends MovieExtractorEvent {

        public final boolean end;

        StoppedMovieExtractorEvent(final MovieExtractorController controller,
                                   final MediaExtractor extractor,
                                   final boolean end) {
            super(Type.ON_STOPPED, controller, extractor);
            this.end = end;
        }
    }

    /**
     * Cold observable: nothing happens until subscription, and each subscription runs init on the
     * same controller again.
     */
    public static Observable<MovieExtractorEvent> initController(final MovieExtractorController controller,
                                                        final MovieExtractorController.InitializationStrategy strategy) {
        return Observable.<MovieExtractorEvent>create((ObservableOnSubscribe<MovieExtractorEvent>) emitter -> {
            LOGD(TAG, "initController");
            // Start time for the prepared log line, which prints elapsed seconds; for example,
            // 1500 ms logs as 1.5.
            final long toTime = SystemClock.elapsedRealtime();
            controller.init(strategy, new MovieExtractorController.ExtractorCallback() {

                @Override
                public void prepared(MovieExtractorController controller, MediaExtractor extractor) {
                    LOGD(TAG, "initController - prepared: " + (float) (SystemClock.elapsedRealtime() - toTime) / 1000);
                    // Callbacks arrive on the controller's worker threads and may keep coming
                    // after the subscriber has disposed, so each one checks isDisposed before
                    // emitting.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new MovieExtractorEvent(MovieExtractorEvent.Type.ON_PREPARED, controller, extractor));
                    }
                }

                @Override
                public void started(MovieExtractorController controller, MediaExtractor extractor) {
                    LOGD(TAG, "initController - started");
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new MovieExtractorEvent(MovieExtractorEvent.Type.ON_STARTED, controller, extractor));
                    }
                }

                @Override
                public void extracted(MovieExtractorController controller, MediaExtractor extractor, int track, final long currentPoint, final long duration) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new ExtractedExtractorEvent(controller, extractor, track, currentPoint, duration));
                    }
                }

                @Override
                public void stopped(MovieExtractorController controller, MediaExtractor extractor, boolean end) {
                    LOGD(TAG, "initController - stopped, end: " + end);
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new StoppedMovieExtractorEvent(controller, extractor, end));
                    }
                }

                @Override
                public void onError(final MovieExtractorController controller, final Throwable error) {
                    // The error is logged even when nobody listens anymore; only the emission is
                    // skipped after disposal.
                    LOGE(TAG, "initController - onError", error);
                    if (!emitter.isDisposed()) {
                        emitter.onError(error);
                    }
                }
            });
        });
    }
}
