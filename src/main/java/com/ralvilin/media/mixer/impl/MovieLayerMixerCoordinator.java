/*
 * Synchronizes several decoding layer suppliers so that video is composed frame by frame on a
 * fixed 30 fps clock and audio from all suppliers is mixed in timestamp order. Suppliers register
 * through supplierStarted while the state is INITIAL, then start() releases them. Decoder threads
 * block on the mState monitor in preRenderVideoFrame and decodedAudioFrame until every video
 * supplier is ready to draw or every audio supplier has a pending sample. Per-supplier state lives
 * in mSuppliers under that monitor. waitFinish then blocks until videoSampleDataWrote reports that
 * the last composed frame was written.
 */
package com.ralvilin.media.mixer.impl;

import android.media.MediaFormat;

import com.ralvilin.android.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

class MovieLayerMixerCoordinator {

    private static final String TAG = LogUtils.makeLogTag(MovieLayerMixerCoordinator.class);

    /**
     * Holds one supplier's timeline in microseconds of output time, plus the pending audio buffer
     * that the mixer consumes and clears.
     */
    private static final class SupplierState {
        long startPointUs;
        long stopPointUs;
        long seekUs;

        boolean isVideo;
        boolean isAudio;

        /**
         * True while this supplier's video frame is ready and it waits for the shared composition
         * to be drawn. It is cleared for all video suppliers after each draw.
         */
        boolean waitVideoDraw;

        /**
         * Null until the first audio frame arrives, then fixed from the format's channel count.
         */
        Boolean audioMono;
        /**
         * Pending interleaved 16-bit sample bytes. Non-null means the supplier must wait before
         * handing over another buffer.
         */
        byte[] audioCurrentSample;
        long audioCurrentPoint;

        @Override
        public String toString() {
            return "SupplierState{" +
                    "startPointUs=" + startPointUs +
                    ", stopPointUs=" + stopPointUs +
                    ", seekUs=" + seekUs +
                    ", isVideo=" + isVideo +
                    ", isAudio=" + isAudio +
                    ", waitVideoDraw=" + waitVideoDraw +
                    '}';
        }
    }

    private static enum State {
        INITIAL,
        STARTED,
        RELEASED
    }

    /**
     * Both callbacks are invoked while the mState monitor is held.
     */
    interface Listener {
        void drawVideoComposition(long outputPointUs, long durationUs);
        void sendAudioToEncoder(byte[] buffer, int size, long timeUs, Runnable readerWaiter);
    }

    private final Listener listener;
    private final AtomicReference<State> mState = new AtomicReference<>(State.INITIAL);

    private final Map<MovieLayersMixerImpl.LayerDataSupplier, SupplierState> mSuppliers = new HashMap<>();

    private long mCurrentVideoFrame = 0;

    /**
     * Latest sample time the encoder reported as written. It is guarded by its own monitor,
     * separate from mState.
     */
    private final AtomicLong wrotePointUs = new AtomicLong();

    // Total stop rendering point
    private long movieStopRendering = 0;

    // Total duration rendering point
    private long movieDurationRendering = 0;

    MovieLayerMixerCoordinator(Listener listener)  {
        this.listener = listener;
    }

    /**
     * Layer start and stop times are multiplied by 1000, so a stop of 2500 becomes 2500000 µs; a
     * missing stop leaves the supplier unbounded. A given duration is added to the start point and
     * can only shorten the stop point. Registering after start() throws IllegalStateException.
     */
    void supplierStarted(MovieLayersMixerImpl.LayerDataSupplier supplier, boolean video, boolean audio, Long duration) {
        SupplierState state;

        synchronized (mState) {
            if (mState.get() != State.INITIAL) {
                throw new IllegalStateException();
            }

            state = new SupplierState();
            mSuppliers.put(supplier, state);

            Long start = supplier.getMovieLayer().startRendering();
            if (start != null) {
                state.startPointUs = start * 1000L;
            }
            Long stop = supplier.getMovieLayer().stopRendering();
            if (stop != null) {
                state.stopPointUs = stop * 1000L;
            } else {
                state.stopPointUs = Long.MAX_VALUE;
            }

            // Taken before the duration override, so this total reflects only the layer stop
            // times. Any unbounded layer makes it Long.MAX_VALUE.
            movieStopRendering = Math.max(movieStopRendering, state.stopPointUs);

            // Override stop point
            if (duration != null) {
                state.stopPointUs = Math.min(state.stopPointUs, state.startPointUs + duration);
                movieDurationRendering = Math.max(movieDurationRendering, state.stopPointUs);

                logInfo("New movie duration: {}", movieDurationRendering);
            }

            state.isVideo = video;
            state.isAudio = audio;
        }

        logInfo("Supplier {} started with state: {}", supplier, state);
    }

    /**
     * Wakes any threads already blocked. From now on the draw and mix checks act instead of
     * returning early.
     */
    void start() {
        synchronized (mState) {
            logInfo("start coordinator ...");

            mState.set(State.STARTED);
            mState.notifyAll();
        }
    }

    /**
     * Returns true when the decoded frame should go into the next composition, and false when the
     * supplier is dropped. Otherwise it marks the supplier as waiting, tries to advance the
     * composition, and blocks until a draw clears the flag. It then rechecks the same frame
     * against the new frame clock.
     */
    boolean preRenderVideoFrame(MovieLayersMixerImpl.LayerDataSupplier supplier, long outputPointUs) {
        synchronized (mState) {
            SupplierState state = mSuppliers.get(supplier);
            if (state == null || !state.isVideo) {
                return false;
            }

            if (needSupplierStop(state)) {
                logInfo("Detect end for supplier {}, release it", supplier);
                mSuppliers.remove(supplier);
                supplier.stop();
                return false;
            }

            // Stop the supplier once the output has passed the movie duration
            if (movieDurationRendering > 0 && movieDurationRendering < getOutputPointUs(mCurrentVideoFrame)) {
                mSuppliers.remove(supplier);
                supplier.stop();
                return false;
            }

            while (true) {
                if (needVideoRender(state, outputPointUs)) {
                    return true;
                }

                // The flag must be set before the check, because the draw happens only when every
                // video supplier has it set. The last supplier to arrive performs the draw itself.
                state.waitVideoDraw = true;
                checkDrawVideoComposition();

                // TODO: need protection against stuck
                if (state.waitVideoDraw) {
                    try {
                        mState.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Drops frames that come before the layer's start point. Each accepted buffer is copied out
     * before this returns.
     */
    void decodedAudioFrame(MovieLayersMixerImpl.LayerDataSupplier supplier, MediaFormat format, ByteBuffer buffer, int size, long timeUs) {
        synchronized (mState) {
            SupplierState state = mSuppliers.get(supplier);
            if (state == null || !state.isAudio) {
                return;
            }

            if (needSupplierStop(state)) {
                logInfo("Detect end for supplier {}, release it", supplier);
                mSuppliers.remove(supplier);
                supplier.stop();
                return;
            }

            // Stop the supplier once the output has passed the movie duration
            if (movieDurationRendering > 0 && movieDurationRendering < getOutputPointUs(mCurrentVideoFrame)) {
                mSuppliers.remove(supplier);
                supplier.stop();
                return;
            }

            if (!needSupplierStart(state)) {
                return;
            }

            if (state.audioMono == null) {
                state.audioMono = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1;
                logInfo("First Audio frame for supplier {}, with time {}, size: {}, mono: {}", supplier, timeUs, size, state.audioMono);
            }

            // Keeps at most one pending sample per supplier. It retries the send and waits for
            // another thread to consume the current sample. An interrupt ends the wait, and the
            // pending sample is then replaced.
            while (state.audioCurrentSample != null) {
                checkSendingAudioBuffer();
                if (state.audioCurrentSample == null) {
                    break;
                }
                try {
                    mState.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Shifts audio timestamps by the layer start point onto the output timeline.
            state.audioCurrentPoint = state.startPointUs + timeUs;
            state.audioCurrentSample = getAudioSample(state.audioMono, buffer, size);
            checkSendingAudioBuffer();
        }
    }

    /**
     * Pairs with waitFinish, which waits on the same monitor.
     */
    void videoSampleDataWrote(long sampleTimeUs) {
        synchronized (wrotePointUs) {
            this.wrotePointUs.set(sampleTimeUs);
            this.wrotePointUs.notifyAll();
        }
    }

    /**
     * Removing the supplier can unblock the others, since the draw and mix checks only count
     * suppliers still in the map.
     */
    void supplierDone(MovieLayersMixerImpl.LayerDataSupplier supplier) {
        logInfo("Supplier {} done", supplier);
        synchronized (mState) {
            mSuppliers.remove(supplier);
            mState.notifyAll();
        }
    }

    /**
     * Wakes blocked suppliers, then waits until the encoder has written up to the output point of
     * the last drawn frame. After frame 4, for example, that point is 133333 µs.
     */
    void waitFinish() {
        logInfo("Wait while encoder write all frames");

        synchronized (mState) {
            mState.notifyAll();
        }

        synchronized (wrotePointUs) {
            while (getOutputPointUs(mCurrentVideoFrame) > wrotePointUs.get()) {
                try {
                    wrotePointUs.wait();
                } catch (InterruptedException e) {
                    // ignore, recheck
                }
            }
            logInfo("Coordinator finish");
        }
    }

    /**
     * Any thread that wakes after this and reaches a draw or mix check gets IllegalStateException,
     * because those checks accept only INITIAL and STARTED.
     */
    void release() {
        synchronized (mState) {
            mState.set(State.RELEASED);
            mSuppliers.clear();
            mState.notifyAll();
        }
        logInfo("Coordinator released");
    }

    /**
     * Compares against the frame already drawn, whereas the render and stop checks use the next
     * frame's point.
     */
    private boolean needSupplierStart(SupplierState supplierState) {
        long currentFrameOutputPointUs = getOutputPointUs(mCurrentVideoFrame);
        return supplierState.startPointUs <= currentFrameOutputPointUs;
    }

    /**
     * The sample time, minus the seek offset and shifted by the layer start, must fall before the
     * next frame's output point. For example, with start 0 and next frame 2 (66666 µs), a 50000 µs
     * sample is accepted.
     */
    private boolean needVideoRender(SupplierState supplierState, long samplePointTime) {
        long outputPointUs = getOutputPointUs(mCurrentVideoFrame + 1);
        return (supplierState.startPointUs + (samplePointTime - supplierState.seekUs)) < outputPointUs;
    }

    /**
     * Stops the supplier once its end falls before the next frame. A stop of 100000 µs still
     * renders frame 3 (100000 µs) but ends when the next frame is 4 (133333 µs).
     */
    private boolean needSupplierStop(SupplierState supplierState) {
        long nextFrameOutputPointUs = getOutputPointUs(mCurrentVideoFrame + 1);
        return supplierState.stopPointUs < nextFrameOutputPointUs;
    }

    /**
     * Does nothing before start(), and draws only once no registered video supplier is still
     * decoding. It then advances the frame counter and passes the listener the duration: the
     * override total if set, otherwise the stop total. Finally it releases all video waiters.
     */
    private void checkDrawVideoComposition() {
        if (mState.get() == State.INITIAL) {
            return;
        }
        if (mState.get() != State.STARTED) {
            throw new IllegalStateException();
        }

        for (SupplierState supplierState : mSuppliers.values()) {
            if (supplierState.isVideo && !supplierState.waitVideoDraw) {
                logInfo("Wait supplier for drawing ...");
                return;
            }
        }

        mCurrentVideoFrame += 1;

        long outputPointUs = getOutputPointUs(mCurrentVideoFrame);

        logInfo("Send video frame {} with point {}", mCurrentVideoFrame, outputPointUs);
        listener.drawVideoComposition(outputPointUs, movieDurationRendering <= 0 ? movieStopRendering : movieDurationRendering);
        for (SupplierState supplierState : mSuppliers.values()) {
            if (supplierState.isVideo) {
                supplierState.waitVideoDraw = false;
            }
        }

        mState.notifyAll();
    }

    /**
     * Every third frame lands exactly on a multiple of 100000 µs, so rounding from 33333 never
     * accumulates. Frame 4 gives 100000 + 33333 = 133333, and frame 6 gives 200000.
     */
    private long getOutputPointUs(long frames) {
        // Fixed 30 frames per second timing
        return ((frames / 3) * 100000) + ((frames % 3) * 33333);
    }

    /**
     * Sends only when every audio supplier holds a pending sample, and the earliest point becomes
     * the timestamp. With one supplier its bytes pass through unchanged. With several, all pending
     * samples are mixed and cleared together.
     */
    private void checkSendingAudioBuffer() {
        if (mState.get() == State.INITIAL) {
            return;
        }
        if (mState.get() != State.STARTED) {
            throw new IllegalStateException();
        }

        long minPoint = Long.MAX_VALUE;
        int totalSize = 0;
        SupplierState needState = null;

        // Wait until every audio supplier has a sample, pick the earliest one
        for (SupplierState supplierState : mSuppliers.values()) {
            if (supplierState.isAudio) {
                if (supplierState.audioCurrentSample == null) {
                    return;
                }
                totalSize += 1;
                if (supplierState.audioCurrentPoint < minPoint) {
                    minPoint = supplierState.audioCurrentPoint;
                    needState = supplierState;
                }
            }
        }

        if (needState == null) {
            return;
        }

        byte[] result;
        if (totalSize == 1) {
            result = needState.audioCurrentSample;
            needState.audioCurrentSample = null;
        } else {
            // Combine
            List<short[]> audioBuffers = new ArrayList<>();

            for (SupplierState supplierState : mSuppliers.values()) {
                if (!supplierState.isAudio) {
                    continue;
                }

                if (supplierState.audioCurrentSample == null) {
                    continue;
                }

                short[] dst = new short[supplierState.audioCurrentSample.length / 2];
                ByteBuffer
                        .wrap(supplierState.audioCurrentSample)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer()
                        .get(dst);
                audioBuffers.add(dst);
                supplierState.audioCurrentSample = null;
            }


            // Sorting longest first lets the longest buffer accumulate the rest, so shorter
            // buffers never index past its end.
            Collections.sort(audioBuffers, (o1, o2) -> {
                return Integer.compare(o1.length, o2.length) * -1;
            });

            short[] first = audioBuffers.get(0);

            // Each source is divided by the source count before summing. For example, two samples
            // of 20000 and 10000 mix to 10000 + 5000 = 15000, which keeps the sum within 16-bit
            // range.
            for (int i = 0; i < first.length; i++) {
                first[i] = (short) (first[i] / audioBuffers.size());
            }

            for (int i = 1; i < audioBuffers.size(); i++) {
                short[] next = audioBuffers.get(i);
                for (int j = 0; j < next.length; j++) {
                    first[j] += (short) (next[j] / audioBuffers.size());
                }
            }

            result = new byte[first.length * 2];
            ByteBuffer
                    .wrap(result)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer()
                    .put(first);
        }

        logInfo("Send audio frame to encoder with time {}, size: {}", minPoint, result.length);
        // The waiter calls mState.wait, which requires the calling thread to hold the mState
        // monitor, so the listener can only run it within this call. The wait releases the monitor
        // for up to 10 ms so other suppliers can proceed.
        listener.sendAudioToEncoder(result, result.length, minPoint, () -> {
            try {
                mState.wait(10);
            } catch (InterruptedException e) {
                // ignore
            }
        });
        mState.notifyAll();
    }


    /**
     * Copies size bytes from the buffer's current position. Mono input, read as 16-bit samples, is
     * expanded to stereo by writing each 2-byte sample twice, so 4 bytes become 8.
     */
    private byte[] getAudioSample(boolean mono, ByteBuffer buffer, int size) {
        byte[] result = new byte[size];
        buffer.get(result);

        if (!mono) {
            return result;
        }

        // Mono, duplicate every sample
        byte[] fixed = new byte[size * 2];
        for (int i = 0; i < size; i += 2) {
            fixed[i * 2 + 0] = result[i];
            fixed[i * 2 + 1] = result[i + 1];
            fixed[i * 2 + 2] = result[i];
            fixed[i * 2 + 3] = result[i + 1];
        }
        return fixed;
    }

    /**
     * Prefixes each log line with the current thread so the interleaving of decoder threads can be
     * followed.
     */
    private void logInfo(String text, Object... args) {
        FormattingTuple wrapped = MessageFormatter.arrayFormat(text, args);
        LogUtils.LOGI(TAG, Thread.currentThread() + "\t" + wrapped.getMessage(), wrapped.getThrowable());
    }
}
