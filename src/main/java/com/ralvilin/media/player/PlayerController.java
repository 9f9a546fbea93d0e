/*
 * Plays a video onto a TextureView by pairing a media extractor controller with decoders created
 * per track, and exposes setup and progress as an Rx event stream. The constructor subscribes
 * once, for the controller's lifetime, to the view's surface texture events. It keeps the first
 * SurfaceTexture and replays the latest state to later readers. assignVideo releases any previous
 * extractor, creates a new one and waits for an available surface. It then initializes the
 * extractor with a strategy that sets the data source, builds decoders and pushes throttled frame
 * progress into a subject merged into the returned stream. The synchronized seek, startPlay,
 * stopPlay and closeVideo methods act on the current extractor, and releasePlayer ends the surface
 * subscription.
 */
package com.ralvilin.media.player;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.decoder.TrackDecoder;
import com.ralvilin.media.decoder.impl.TrackDecoderFactoryImpl;
import com.ralvilin.media.decoder.util.AudioPlayListener2;
import com.ralvilin.media.decoder.util.VideoSpeedControlTrackListener;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.MovieExtractorController;
import com.ralvilin.media.extractor.MovieExtractorRxWrapper;
import com.ralvilin.media.extractor.impl.MovieExtractorControllerImpl;
import com.ralvilin.media.util.TextureViewRxWrapper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import org.slf4j.helpers.MessageFormatter;

public class PlayerController {
    private static final String TAG = LogUtils.makeLogTag(PlayerController.class);

    /**
     * Ten minutes expressed in milliseconds (600000), passed to both decoder factories as the
     * processing timeout.
     */
    private static final long PROCESSING_TIMEOUT = TimeUnit.MINUTES.toMillis(10);
    /**
     * 10 ms converted to microseconds (10000); returned by getBufferTimeout and passed to every
     * decoder created here.
     */
    private static final long BUFFER_TIMEOUT = TimeUnit.MILLISECONDS.toMicros(10);
    /**
     * Minimum forward step between two progress events, 50 ms as 50000 microseconds; see
     * needNotify.
     */
    private static final long PROGRESS_NOTIFICATION_GAP = TimeUnit.MILLISECONDS.toMicros(50);

    /**
     * Shared stream of ON_AVAILABLE and ON_DESTROY events that replays the latest one to each new
     * subscriber, so getSurfaceTexture can read a surface that became available before assignVideo
     * was called.
     */
    private final Observable<Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture>> surfaceTextureObservable;
    private final Disposable surfaceTextureSubscribe;
    private final TextureView mTextureView;

    /**
     * Extractor of the currently assigned video; set by createExtractor, cleared by closeVideo,
     * and null while no video is assigned.
     */
    private MovieExtractorController mMovieExtractor;

    public PlayerController(TextureView videoPreview) {
        logInfo("create player controller");
        mTextureView = videoPreview;
        // Passing false as weak makes onSurfaceTextureDestroyed return false, so the view does not
        // release the SurfaceTexture and it can be reattached later.
        surfaceTextureObservable = TextureViewRxWrapper.setListener(mTextureView, false)
                .filter((Predicate<Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture>>) e ->
                        e.first == TextureViewRxWrapper.TextureStateEvent.ON_AVAILABLE ||
                        e.first == TextureViewRxWrapper.TextureStateEvent.ON_DESTROY)
                .map(new Function<Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture>, Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture>>() {

                    // First SurfaceTexture the view reported; kept across destroy and available
                    // cycles so decoders keep a single output target.
                    private SurfaceTexture mSavedSurfaceTexture;

                    @Override
                    public Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture> apply(Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture> e) {
                        // A destroy event carries no texture, so readers filtering for
                        // ON_AVAILABLE wait for the next available event.
                        if (e.first == TextureViewRxWrapper.TextureStateEvent.ON_DESTROY) {
                            return new Pair<>(TextureViewRxWrapper.TextureStateEvent.ON_DESTROY, null);
                        }
                        if (e.first == TextureViewRxWrapper.TextureStateEvent.ON_AVAILABLE) {
                            if (mSavedSurfaceTexture == null) {
                                logInfo("available={}", e.second);
                                mSavedSurfaceTexture = e.second;
                            } else {
                                logInfo("using saved st={}", mSavedSurfaceTexture);
                                // A later available event reattaches the first texture to the view
                                // instead of using the fresh one, and every ON_AVAILABLE pair
                                // emitted carries the saved texture.
                                mTextureView.setSurfaceTexture(mSavedSurfaceTexture);
                            }
                        }
                        return new Pair<>(TextureViewRxWrapper.TextureStateEvent.ON_AVAILABLE, mSavedSurfaceTexture);
                    }
                })
                // keep subscription always active
                .replay(1)
                .refCount();

        // make sure subscription is always active
        surfaceTextureSubscribe = surfaceTextureObservable.subscribe();
    }

    /**
     * Returns a cold stream: on subscription it closes the previous video, creates and stores a
     * new extractor, and waits for an available surface texture. It then emits the controller's
     * initialization events, followed by progress events for decoded video frames.
     */
    public Observable<MovieExtractorRxWrapper.MovieExtractorEvent> assignVideo(final MediaDataSourceSupplier dataSourceSupplier) {
        //noinspection unchecked
        return io.reactivex.Completable.fromRunnable(this::closeVideo)
                .toObservable()
                // create extractor
                .concatWith(createExtractor())
                .flatMap(new Function<Object, ObservableSource<? extends MovieExtractorRxWrapper.MovieExtractorEvent>>() {
                    @Override
                    public ObservableSource<? extends MovieExtractorRxWrapper.MovieExtractorEvent> apply(Object created) {
                        // init extractor and subscribe to its events
                        return getSurfaceTexture().flatMapObservable(surfaceTexture -> {
                            // The Completable ahead of it emits no items, so the only item
                            // reaching flatMap is the extractor from createExtractor and this cast
                            // holds.
                            final MovieExtractorController extractor = (MovieExtractorController) created; // we guarantee that we have proper extractor here
                            // Fresh for each assigned video; the video decoder's listener pushes
                            // ExtractedExtractorEvent progress into it.
                            PublishSubject<MovieExtractorRxWrapper.MovieExtractorEvent> decodeProgressSubject = PublishSubject.create();

                            // init decoders and set data source
                            return MovieExtractorRxWrapper.initController(
                                            extractor,
                                            createStrategy(dataSourceSupplier, surfaceTexture, extractor, decodeProgressSubject)
                                    )
                                    // pass init events until extraction starts
                                    .filter((Predicate<MovieExtractorRxWrapper.MovieExtractorEvent>) movieStatusEvent ->
                                            movieStatusEvent.type != MovieExtractorRxWrapper.MovieExtractorEvent.Type.ON_EXTRACTED)
                                    // here playback started and we can safely subscribe to decodeProgressSubject
                                    .mergeWith((ObservableSource) decodeProgressSubject);
                        });
                    }
                });
    }

    /**
     * Forwards to the current extractor and does nothing without one; any failure is reported to
     * Crashlytics instead of being thrown.
     */
    public synchronized void seek(long positionUs) {
        if (mMovieExtractor != null) {
            try {
                mMovieExtractor.seek(positionUs);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Starts extraction only once the extractor reports it is prepared; a call made before that is
     * ignored, not queued.
     */
    public synchronized void startPlay() {
        if (mMovieExtractor != null && mMovieExtractor.isPrepared()) {
            logInfo("start extracting {}", mMovieExtractor);
            try {
                mMovieExtractor.start();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Stops only while extracting, so a second call does nothing.
     */
    public synchronized void stopPlay() {
        if (mMovieExtractor != null && mMovieExtractor.isExtracting()) {
            logInfo("stop extracting {}", mMovieExtractor);
            try {
                mMovieExtractor.stop();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Releases the extractor and clears the field even when release throws, so later seek, start
     * and stop calls do nothing until a new video is assigned.
     */
    public synchronized void closeVideo() {
        if (mMovieExtractor != null) {
            logInfo("close extractor {}", mMovieExtractor);
            try {
                mMovieExtractor.release();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            mMovieExtractor = null;
        }
    }

    /**
     * Disposes the constructor's permanent subscription; if no getSurfaceTexture reader is still
     * subscribed, refCount drops to zero and the view's listener is removed.
     */
    public void releasePlayer() {
        logInfo("release surface subscription");
        surfaceTextureSubscribe.dispose();
    }

    /* -------------------------------
    Private
     ------------------------------- */

    private Single<SurfaceTexture> getSurfaceTexture() {
        // Takes the first ON_AVAILABLE event: the replayed latest one if the surface is already
        // up, otherwise the next one the view reports.
        return surfaceTextureObservable
                .filter((Predicate<Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture>>) e ->
                        e.first == TextureViewRxWrapper.TextureStateEvent.ON_AVAILABLE)
                .map(new Function<Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture>, SurfaceTexture>() {
                    @Override
                    public SurfaceTexture apply(Pair<TextureViewRxWrapper.TextureStateEvent, SurfaceTexture> e) {
                        return e.second;
                    }
                })
                .firstOrError();
    }

    /**
     * Returns a single which creates a new MovieExtractorController, stores it as the current one and emits it.
     * This class is not thread safe and assumes that create -> subscribe -> unsubscribe chain is synchronized outside
     *
     * @return single with controller
     */
    private Single<MovieExtractorController> createExtractor() {
        // Runs on each subscription, so every assignVideo subscription replaces mMovieExtractor
        // with a new instance.
        return Single.create((SingleEmitter<MovieExtractorController> e) -> {
            logInfo("create extractor");
            mMovieExtractor = new MovieExtractorControllerImpl();

            e.onSuccess(mMovieExtractor);
        });
    }

    private MovieExtractorController.InitializationStrategy createStrategy(
            final MediaDataSourceSupplier dataSourceSupplier,
            final SurfaceTexture surfaceTexture,
            final MovieExtractorController controller,
            final PublishSubject<MovieExtractorRxWrapper.MovieExtractorEvent> decoderProgressSubject
    ) {
        return new MovieExtractorController.InitializationStrategy() {

            // Set when the first video track is claimed; later video tracks get no decoder, and
            // check fails if this stays false.
            boolean wasVideo;

            // Stream duration stored by check; it stays 0 until check runs and is copied into each
            // progress event.
            long duration;

            // A single instance shared by every track this strategy creates, so all of them share
            // one lastNotification.
            ExtractingNotificationStrategy extStrategy = new ExtractingNotificationStrategy() {

                long lastNotification = 0;

                @Override
                public boolean needNotify(long ts, long duration) {
                    // Skips a timestamp that is at most 50000 us ahead of the last reported one;
                    // otherwise it reports the timestamp and remembers it. Starting from 0: ts 0
                    // and 30000 are skipped and ts 60000 is reported. A later ts of 10000, after a
                    // backward seek, is also reported because it is below 60000.
                    if (ts >= lastNotification && ts - lastNotification <= PROGRESS_NOTIFICATION_GAP) {
                        return false;
                    } else {
                        lastNotification = ts;
                        return true;
                    }
                }
            };

            @Override
            public void setDataSource(MediaExtractor extractor) throws IOException {
                dataSourceSupplier.prepareMediaExtractor(extractor);
            }

            @Override
            public long getBufferTimeout() {
                return BUFFER_TIMEOUT;
            }

            @Override
            public Pair<TrackDecoder, ExtractingNotificationStrategy> detectTrack(final MediaExtractor extractor, final int track, MediaFormat format, String mime) throws IOException {
                // select only first video track
                if (mime.startsWith("video/") && !wasVideo) {
                    wasVideo = true;

                    VideoSpeedControlTrackListener listener = new VideoSpeedControlTrackListener() {
                        @Override
                        public boolean preRender(MediaCodec mediaCodec, long ts) {
                            // Progress is emitted only for frames the parent listener lets render,
                            // and the parent's decision is returned unchanged.
                            if (super.preRender(mediaCodec, ts)) {
                                if (extStrategy.needNotify(ts, duration)) {
                                    decoderProgressSubject.onNext(new MovieExtractorRxWrapper.ExtractedExtractorEvent(controller, extractor, track, ts, duration));
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                    };

                    // Decoded frames go to a new Surface wrapping the shared SurfaceTexture.
                    return new Pair<TrackDecoder, ExtractingNotificationStrategy>(TrackDecoderFactoryImpl.INSTANCE.createVideoTrackDecoder(
                            format,
                            new Surface(surfaceTexture),
                            listener,
                            getBufferTimeout(),
                            PROCESSING_TIMEOUT
                    ), extStrategy);
                } else if (mime.startsWith("audio/")) {
                    // Every audio track gets its own decoder, unlike video, where only the first
                    // track counts.
                    return new Pair<TrackDecoder, ExtractingNotificationStrategy>(TrackDecoderFactoryImpl.INSTANCE.createAudioTrackDecoder(
                            format,
                            new AudioPlayListener2(),
                            getBufferTimeout(),
                            PROCESSING_TIMEOUT
                    ), extStrategy);
                } else {
                    // Tracks with any other mime type get no decoder.
                    return null;
                }
            }

            @Override
            public void check(MediaExtractor extractor, long durationUs) {
                // Aborts initialization with IllegalStateException when no video track was found.
                if (!wasVideo) {
                    throw new IllegalStateException("video track not found");
                }
                this.duration = durationUs;
            }
        };
    }

    /* -------------------------------
    Logging
     ------------------------------- */

    private void logInfo(String template, Object... args) {
        // Fills {} placeholders in the slf4j style, and prefixes the calling thread so that logs
        // from Rx and decoder threads can be told apart.
        org.slf4j.helpers.FormattingTuple log = MessageFormatter.arrayFormat(template, args);
        LogUtils.LOGI(TAG, Thread.currentThread() + "\t" + log.getMessage(), log.getThrowable());
    }
}
