/*
 * Runs a MovieExtractorController on background threads driven by a single state machine. init
 * starts a thread that opens the extractor, asks the InitializationStrategy for a decoder per
 * track and moves to PREPARED; start launches another thread that pushes samples into decoder
 * input buffers until the media ends or the state leaves EXTRACTING. The AtomicReference mState
 * holds the state and is also the lock for every transition and every use of the extractor and
 * decoders, while callbacks are invoked only after that lock is let go. release frees resources
 * from whatever state it finds, and workers notice through the state and the current-thread check.
 */
package com.ralvilin.media.extractor.impl;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.decoder.TrackDecoder;
import com.ralvilin.media.decoder.util.MediaFormatUtil;
import com.ralvilin.media.extractor.MovieExtractorController;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import static com.ralvilin.android.util.LogUtils.LOGI;

public class MovieExtractorControllerImpl implements MovieExtractorController {

    private static final String TAG = LogUtils.makeLogTag(MovieExtractorControllerImpl.class);

    /**
     * Lifecycle is INITIAL, then INITIALIZING, then PREPARED and EXTRACTING back and forth; ERROR
     * is reached from INITIALIZING or EXTRACTING on failure, RELEASED from any state but ERROR,
     * and nothing leaves ERROR or RELEASED.
     */
    private enum State {
        INITIAL,
        INITIALIZING,
        PREPARED,
        EXTRACTING,
        ERROR,
        RELEASED
    }

    /**
     * Read without the lock by isPrepared, isExtracting and the extracting loop's quick check, but
     * changed only through setNewState while synchronized on this same object.
     */
    private final AtomicReference<State> mState = new AtomicReference<>(State.INITIAL);

    private MediaExtractor mExtractor;

    /**
     * One entry per extractor track, indexed by track number; an entry is null where the strategy
     * declined the track, and the whole table becomes null once released.
     */
    private Pair<TrackDecoder, InitializationStrategy.ExtractingNotificationStrategy>[] mDecoders;

    /**
     * The thread currently entitled to work; an extracting thread that no longer finds itself here
     * exits, which retires the old worker when stop is quickly followed by start.
     */
    private Thread mWorkingThread;

    private ExtractorCallback mCallback;

    /**
     * Largest track duration found during init, passed to notification strategies and to the
     * extracted callback.
     */
    private long mDuration;

    /**
     * Timeout for dequeueInputBuffer while extracting, read from the strategy once at init.
     */
    private long mBufferTimeout;

    /**
     * Works only from INITIAL, so a controller is initialized at most once. The callback is stored
     * before the thread starts so the worker can reach it, and the slow opening of the source
     * happens on the worker, letting init return at once.
     */
    @Override
    public void init(final InitializationStrategy fillMediaExtractorController,
                     final ExtractorCallback callback) {
        synchronized (mState) {
            if (mState.get() != State.INITIAL) {
                throw new IllegalStateException("Not initial state");
            }
            logInfo("start initializing ...");
            mCallback = callback;
            setNewState(State.INITIALIZING);
            mWorkingThread = new Thread(
                    () -> handleInit(fillMediaExtractorController),
                    "ExtractorWorkingInitializer");
            mWorkingThread.start();
        }
    }

    @Override
    public boolean isPrepared() {
        return mState.get() == State.PREPARED;
    }

    @Override
    public boolean isExtracting() {
        return mState.get() == State.EXTRACTING;
    }

    /**
     * Allowed only while prepared. sendEnd pushes end of stream through every decoder and waits
     * for each to finish before the extractor moves to the nearest sync sample at or before uSec,
     * so a following start feeds the decoders from that sync sample.
     */
    @Override
    public void seek(final long uSec) {
        synchronized (mState) {
            if (mState.get() != State.PREPARED) {
                throw new IllegalStateException("Not prepared state");
            }
            logInfo("seek to {} ...", uSec);
            sendEnd();
            mExtractor.seekTo(uSec, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    /**
     * Each start spawns a new extracting thread and records it as the current worker; a previous
     * extracting thread still running leaves its loop at its next check.
     */
    @Override
    public void start() {
        synchronized (mState) {
            if (mState.get() != State.PREPARED) {
                throw new IllegalStateException("Not prepared state");
            }
            logInfo("start extracting ...");
            setNewState(State.EXTRACTING);
            mWorkingThread = new Thread(
                    () -> handleExtracting(),
                    "ExtractorWorkingExtracting");
            mWorkingThread.start();
        }
    }

    /**
     * Only changes the state; the extracting thread sees PREPARED at its next check, leaves its
     * loop and reports stopped with end=false. The decoders get no end of stream here, unlike at
     * the natural end or in seek.
     */
    @Override
    public void stop() {
        synchronized (mState) {
            if (mState.get() != State.EXTRACTING) {
                throw new IllegalStateException("Not extracting state");
            }
            logInfo("stop extracting ...");
            setNewState(State.PREPARED);
        }
    }

    /**
     * May be called in any state; after RELEASED or ERROR it only logs.
     */
    @Override
    public void release() {
        synchronized (mState) {
            switch (mState.get()) {
                case INITIAL:
                    logInfo("nothing special on release");
                    setNewState(State.RELEASED);
                    break;
                // The failing worker already freed the extractor and decoders, so the state stays
                // ERROR.
                case ERROR:
                    logInfo("in final error state");
                    break;
                case RELEASED:
                    logInfo("yet released");
                    break;
                // The init thread then finds the state is no longer INITIALIZING and frees the
                // extractor it created on its own.
                case INITIALIZING:
                    logInfo("break initialization process");
                    doRelease();
                    break;
                case PREPARED:
                    logInfo("release extractor");
                    doRelease();
                    break;
                // The extracting thread sees RELEASED and leaves without a stopped callback, since
                // its extractor is no longer the current one.
                case EXTRACTING:
                    logInfo("break extracting process");
                    doRelease();
                    break;
            }
        }
    }

    /**
     * Worker body for init. The data source is opened outside the lock because it may block on
     * I/O; all later steps run under the lock and only if release has not moved the state away
     * from INITIALIZING in the meantime.
     */
    private void handleInit(final InitializationStrategy fillMediaExtractorController) {
        MediaExtractor createdNow = null;
        try {
            logInfo("create extractor");
            createdNow = new MediaExtractor();
            fillMediaExtractorController.setDataSource(createdNow);
            boolean currentExistsTmp = false;
            synchronized (mState) {
                if (mState.get() == State.INITIALIZING) {
                    currentExistsTmp = true;

                    mExtractor = createdNow;
                    logInfo("configure decoders");
                    // Tracks are walked from the last index down to 0, and durUs keeps the largest
                    // duration seen; for example, tracks of 10000000 and 9980000 leave 10000000.
                    int trackN = mExtractor.getTrackCount();
                    mDecoders = new Pair[trackN];
                    long durUs = 0;
                    while (--trackN >= 0) {
                        MediaFormat trackFormat = mExtractor.getTrackFormat(trackN);
                        String mimeString = trackFormat.getString(MediaFormat.KEY_MIME);
                        durUs = Math.max(durUs, MediaFormatUtil.getDuration(trackFormat));
                        // A null pair leaves the track unselected, so the extractor never returns
                        // samples from it.
                        mDecoders[trackN] = fillMediaExtractorController.detectTrack(mExtractor, trackN, trackFormat, mimeString);
                        if (mDecoders[trackN] != null) {
                            mExtractor.selectTrack(trackN);
                        }
                    }
                    // If the strategy throws here, as from any step above, the catch below frees
                    // everything and moves to ERROR.
                    fillMediaExtractorController.check(mExtractor, durUs);
                    mBufferTimeout = fillMediaExtractorController.getBufferTimeout();
                    mDuration = durUs;
                    setNewState(State.PREPARED);
                }
            }
            // prepared runs without the lock, so other threads calling into the controller are not
            // held up by the callback's work.
            if (currentExistsTmp) {
                mCallback.prepared(this, createdNow);
            } else {
                logInfo("Working thread broke while init extractor");
                // release ran while the source was being opened, so the new extractor was never
                // adopted and is freed here.
                releaseExtractor(createdNow);
            }
        } catch (Throwable error) {
            logInfo("Error while initialize extractor {}", error);
            boolean doErrorNotification = false;
            synchronized (mState) {
                // An adopted extractor is released only together with the controller state.
                if (mExtractor != createdNow) {
                    releaseExtractor(createdNow);
                }
                // Only an init still in progress reports the error; this also frees decoders the
                // strategy returned before the failure. After a release the failure is only
                // logged.
                if (mState.get() == State.INITIALIZING) {
                    doErrorNotification = true;
                    releaseDecoders(mDecoders);
                    mDecoders = null;
                    releaseExtractor(mExtractor);
                    mExtractor = null;
                    setNewState(State.ERROR);
                }
            }
            if (doErrorNotification) {
                mCallback.onError(this, error);
            }
        } finally {
            logInfo("Initialize working tread finished");
        }
    }

    /**
     * Worker body for start. It snapshots the extractor and decoder table, then repeats one step
     * per pass: look up the next sample's track, feed the sample to that track's decoder if an
     * input buffer frees within mBufferTimeout, and advance.
     */
    private void handleExtracting() {
        final MediaExtractor extractor;
        final Pair<TrackDecoder, InitializationStrategy.ExtractingNotificationStrategy>[] decoders;
        synchronized (mState) {
            if (mState.get() != State.EXTRACTING) {
                return;
            }
            extractor = mExtractor;
            decoders = mDecoders;
        }
        // started is sent outside the lock, before any sample is read.
        mCallback.started(this, extractor);
        try {
            while (mState.get() == State.EXTRACTING) {
                final int track;
                boolean extractedTmp = false;
                long curTime = 0L;
                // The extractor and decoders are used only under the lock and only while this
                // thread is still the current extracting worker; callbacks run after the lock.
                synchronized (mState) {
                    if (mState.get() != State.EXTRACTING || mWorkingThread != Thread.currentThread()) {
                        break;
                    }
                    track = extractor.getSampleTrackIndex();
                    if (track == -1) {
                        // Drains the decoders before leaving EXTRACTING, so the natural end also
                        // passes end of stream through them. The lock is held throughout, so no
                        // stop or release can come in between.
                        sendEnd();
                        setNewState(State.PREPARED);
                    } else {
                        final Pair<TrackDecoder, InitializationStrategy.ExtractingNotificationStrategy> decoder = decoders[track];
                        if (decoder != null) {
                            final MediaCodec mediaDecoder = decoder.first.getMediaDecoder();
                            // If no input buffer frees in time, the extractor is not advanced, so
                            // the same sample is retried on the next pass.
                            final int inputBufIndex = mediaDecoder.dequeueInputBuffer(mBufferTimeout);
                            if (inputBufIndex >= 0) {
                                // readSampleData returns a negative size when no sample is left;
                                // such a sample is not queued, but the extractor still advances.
                                final int chunkSize = extractor.readSampleData(mediaDecoder.getInputBuffers()[inputBufIndex], 0);
                                curTime = extractor.getSampleTime();
                                if (chunkSize >= 0) {
                                    mediaDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, curTime, 0);
                                    // The strategy decides how often progress is reported; this
                                    // only marks that a callback is due, and it fires after the
                                    // lock is let go.
                                    if (decoder.second != null && decoder.second.needNotify(curTime, mDuration)) {
                                        extractedTmp = true;
                                    }
                                }
                                extractor.advance();
                            }
                        } else {
                            extractor.advance();
                        }
                    }
                }
                // Natural end: the decoders were already drained and the state set to PREPARED, so
                // stopped is sent with end=true and the thread exits.
                if (track == -1) {
                    mCallback.stopped(this, extractor, true);
                    return;
                }
                if (extractedTmp) {
                    mCallback.extracted(this, extractor, track, curTime, mDuration);
                }
            }
            // The loop ended because the state left EXTRACTING or a newer worker took over.
            // stopped with end=false is sent only when stop left this same extractor PREPARED;
            // after release, or when a newer start already set EXTRACTING again, nothing is sent.
            final boolean stillPrepared;
            synchronized (mState) {
                stillPrepared = (mState.get() == State.PREPARED && mExtractor == extractor);
            }
            if (stillPrepared) {
                mCallback.stopped(this, extractor, false);
            }
        } catch (Throwable error) {
            logInfo("Error while extracting {}", error);
            boolean doErrorNotification = false;
            synchronized (mState) {
                // Reported and cleaned up only while this extraction is still the active one;
                // otherwise the error is only logged.
                if (mState.get() == State.EXTRACTING && mExtractor == extractor) {
                    doErrorNotification = true;
                    releaseDecoders(mDecoders);
                    mDecoders = null;
                    releaseExtractor(mExtractor);
                    mExtractor = null;
                    setNewState(State.ERROR);
                }
            }
            if (doErrorNotification) {
                mCallback.onError(this, error);
            }
        } finally {
            logInfo("Extracting working tread finished");
        }
    }

    private void setNewState(final State newState) {
        logInfo("New state: '{}'", newState);
        mState.set(newState);
    }

    /**
     * Queues an end-of-stream input buffer on every decoder that has not ended, then blocks until
     * each decoder's waitEnd returns. The outer loop retries with a 1000-microsecond dequeue
     * timeout until each track is decoder-less, already ended or has its flag queued; with three
     * tracks where only track 1 has no free buffer, tracks 0 and 2 are marked on the first pass
     * and track 1 is retried. Callers hold the lock, so no state change can happen while it waits.
     */
    private void sendEnd() {
        boolean[] isLoopEnded = new boolean[mDecoders.length];
        int endedCount = 0;
        while (endedCount < mDecoders.length) {
            for (int track = mDecoders.length; --track >= 0;) {
                if (!isLoopEnded[track]) {
                    // tracks without a decoder have no pair at all
                    TrackDecoder trackDecoder = mDecoders[track] != null ? mDecoders[track].first : null;
                    if (trackDecoder == null) {
                        isLoopEnded[track] = true;
                        ++endedCount;
                    } else if (trackDecoder.isEnd()) {
                        logInfo("Track {} has end", track);
                        isLoopEnded[track] = true;
                        ++endedCount;
                    } else {
                        final MediaCodec decoder = trackDecoder.getMediaDecoder();
                        final int inputBufIndex = decoder.dequeueInputBuffer(1000L);
                        if (inputBufIndex >= 0) {
                            decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            isLoopEnded[track] = true;
                            ++endedCount;
                            logInfo("Sent end to track {}", track);
                        }
                    }
                }
            }
        }
        // The second pass waits only on tracks that have a decoder, from the highest index down.
        for (int track = mDecoders.length; --track >= 0;) {
            final TrackDecoder codec = mDecoders[track] != null ? mDecoders[track].first : null;
            if (codec != null) {
                logInfo("waiting track {} ...", track);
                codec.waitEnd();
                logInfo("end received from track {} ...", track);
            }
        }
    }

    /**
     * Called by release with the lock held. RELEASED is set first so any worker checking
     * afterwards backs off; then the decoders and extractor are freed and the current worker
     * thread is interrupted.
     */
    private void doRelease() {
        setNewState(State.RELEASED);
        releaseDecoders(mDecoders);
        mDecoders = null;
        releaseExtractor(mExtractor);
        mExtractor = null;
        mWorkingThread.interrupt();
        mWorkingThread = null;
    }

    /**
     * Failures are reported to Crashlytics and swallowed so the remaining cleanup steps still run;
     * a null extractor is skipped.
     */
    private void releaseExtractor(final MediaExtractor extractor) {
        try {
            if (extractor != null) {
                extractor.release();
            }
        } catch (final Throwable error) {
            Crashlytics.logException(error);
        }
    }

    /**
     * Releases each decoder on its own, reporting and swallowing failures so one failing decoder
     * does not keep the rest from being released; a null table or null entries are skipped.
     */
    private void releaseDecoders(final Pair<TrackDecoder, InitializationStrategy.ExtractingNotificationStrategy>[] decoders) {
        if (decoders != null) {
            for (final Pair<TrackDecoder, InitializationStrategy.ExtractingNotificationStrategy> decoder : decoders) {
                if (decoder != null) {
                    try {
                        decoder.first.release();
                    } catch (final Throwable error) {
                        Crashlytics.logException(error);
                    }
                }
            }
        }

    }

    /**
     * Fills slf4j-style {} placeholders from the arguments and prefixes the calling thread, which
     * shows whether the caller, the init worker or the extracting worker wrote the line. A
     * Throwable that MessageFormatter picks out of the arguments is passed to the log call too.
     */
    private void logInfo(final String tmpl, final Object... args) {
        final FormattingTuple message = MessageFormatter.arrayFormat(tmpl, args);
        LOGI(TAG, Thread.currentThread() + "\t" + message.getMessage(), message.getThrowable());
    }
}
