/*
 * Records video drawn into a MediaCodec input Surface, plus optional PCM audio, and muxes both
 * into an MP4 file with MediaMuxer on a dedicated worker thread. The caller sets the output path
 * and encoders while the state is INITIALIZING, then start launches the worker, which starts the
 * codecs and muxer, switches to ENCODING and loops draining encoder output. mState is both the
 * state holder and the monitor. Producer calls notify it to wake the worker, which otherwise wakes
 * every 10 ms. The muxer starts only once every present track has reported its output format. A
 * normal end calls done, a failure while still active releases into ERROR and calls error, and
 * release moves to RELEASED and interrupts the worker.
 */
package com.ralvilin.media.encoder.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.ralvilin.media.encoder.MovieEncoder2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.helpers.FormattingTuple;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGW;
import static com.ralvilin.android.util.LogUtils.makeLogTag;
import static com.ralvilin.media.decoder.util.MediaFormatUtil.getMime;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.slf4j.helpers.MessageFormatter.arrayFormat;

public class MovieEncoderImpl2
        implements MovieEncoder2
{
    private static final String TAG = makeLogTag(MovieEncoderImpl2.class);

    /**
     * Longest wait on the mState monitor per loop pass (10 ms), so the worker keeps polling even
     * when nobody calls notify.
     */
    private static final long SIGNAL_TIMEOUT = MILLISECONDS.toMillis(10L);
    /**
     * MediaCodec dequeue timeouts are in microseconds, so 10 ms becomes 10000 us here.
     */
    private static final long BUFFER_TIMEOUT = MILLISECONDS.toMicros(10L);
    /**
     * 15 s expressed as 15000 ms; doEncode fails if no format change or output buffer arrives
     * within this span.
     */
    private static final long PROCESSING_TIMEOUT = SECONDS.toMillis(15L);

    /**
     * INITIALIZING becomes ENCODING only in doStartMuxer; ERROR and RELEASED are terminal and are
     * set only through doRelease.
     */
    private enum State
    {
        /**
         * initialize muxer
         */
        INITIALIZING,
        /**
         * perform encoding
         */
        ENCODING,
        /**
         * Error occur
         */
        ERROR,
        /**
         * released
         */
        RELEASED
    }


    /**
     * Assigned in start and invoked only from the worker thread.
     */
    private Callback mCallback;
    /**
     * Null before start and after doRelease, which is how doRelease tells whether there is a
     * thread to interrupt.
     */
    private Thread mWorkingThread;


    private String outputPath;
    private Surface inputSurface;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;

    /**
     * Gates the per-sample debug logs, which would otherwise fire for every encoded buffer.
     */
    private boolean verbose = false;

    public void setLogVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Used both as the lock guarding configuration and codec access and as the wait/notify monitor
     * between producer threads and the worker.
     */
    private final AtomicReference<State> mState = new AtomicReference<>(State.INITIALIZING);

    private final MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the video encoder reports its output format and the track is added.
     */
    private int videoTrackIndex = -1;
    /**
     * Together with audioFormatChanged this decides when the muxer starts and which side pauses
     * draining.
     */
    private boolean videoFormatChanged;

    private final MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
    private int audioTrackIndex = -1;
    private boolean audioFormatChanged;

    /**
     * needEnd is set by endOfStream; sentEnd makes signalEndOfInputStream go out once; receiveEnd
     * is set when the video end-of-stream buffer is drained and ends the loop.
     */
    private boolean muxerStarted;
    private boolean needEnd;
    private boolean sentEnd;
    private boolean receiveEnd;

    /**
     * Watchdog timestamp, refreshed on each format change or output buffer.
     */
    private long lastProcessingTime;


    @Override
    public void setOutputPath(String aPath)
    {
        // Allowed only before the worker switches to ENCODING; doStartMuxer passes this path to
        // the MediaMuxer constructor.
        synchronized (mState) {
            if (mState.get() != State.INITIALIZING) {
                throw new IllegalStateException("Not initial state");
            }

            logInfo("Set output path: {}", aPath);
            outputPath = aPath;
        }
    }

    @Override
    public Surface setVideoEncoder(MediaFormat aFormat)
            throws IOException
    {
        // A second call throws because videoEncoder is already set.
        synchronized (mState) {
            if (mState.get() != State.INITIALIZING
                    || videoEncoder != null) {
                throw new IllegalStateException("Not initial state");
            }

            logInfo("Init video encoder: {}", aFormat);
            videoEncoder = MediaCodec.createEncoderByType(getMime(aFormat));
            videoEncoder.configure(aFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);

            // MediaCodec requires the input surface to be created after configure and before
            // start; the caller renders frames into the returned surface.
            inputSurface = videoEncoder.createInputSurface();
            return inputSurface;
        }
    }

    @Override
    public void setAudioEncoder(MediaFormat aFormat)
            throws IOException
    {
        synchronized (mState) {
            // Audio is optional; without it the file holds only the video track.
            if (mState.get() != State.INITIALIZING || audioEncoder != null) {
                throw new IllegalStateException("Not initial state");
            }

            logInfo("Init audio encoder: {}", aFormat);
            audioEncoder = MediaCodec.createEncoderByType(getMime(aFormat));
            audioEncoder.configure(aFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
    }

    @Override
    public void start(Callback aCallback)
    {
        synchronized (mState) {
            // The video encoder is mandatory, audio is not. The state remains INITIALIZING until
            // the worker runs doStartMuxer.
            if (mState.get() != State.INITIALIZING || videoEncoder == null) {
                throw new IllegalStateException("Not initial state");
            }

            logInfo("Start mixer");
            mCallback = aCallback;

            mWorkingThread = new Thread(this::handleEncoding,
                    "MovieEncoder");
            mWorkingThread.start();
        }
    }

    @Override
    public void availableVideoSoon()
    {
        // Only wakes the worker early instead of letting it sleep up to 10 ms; outside ENCODING
        // the call does nothing.
        synchronized (mState) {
            if (mState.get() == State.ENCODING) {
                mState.notifyAll();
            }
        }
    }


    @Override
    public void availableAudio(byte[] aPcm,
                               int aSize, long aTime, Runnable aCallback)
    {
        // Blocks the caller until the PCM is queued or the encoder reaches ERROR or RELEASED.
        // aCallback runs between attempts, both while still INITIALIZING and after a failed
        // dequeue.
        for (;;) {
            // Fast exit read without the lock; AtomicReference keeps the value visible across
            // threads.
            if (mState.get() == State.ERROR || mState.get() == State.RELEASED) {
                break;
            }

            if (mState.get() != State.ENCODING) {
                aCallback.run();
                continue;
            }

            // try to get input buffer
            synchronized (mState) {
                // Rechecked under the lock because release may have run since the unlocked check
                // and cleared the encoders.
                if (mState.get() != State.ENCODING) {
                    continue;
                }
                // Waits up to 10 ms for a free input buffer while holding the lock, which blocks
                // the worker meanwhile.
                int index = audioEncoder.dequeueInputBuffer(BUFFER_TIMEOUT);
                if (index >= 0) {
                    ByteBuffer audioInput = audioEncoder.getInputBuffers()[index];
                    audioInput.put(aPcm);
                    // aTime goes to MediaCodec as the presentation time in microseconds.
                    audioEncoder.queueInputBuffer(index, 0, aSize, aTime, 0);
                    // Wakes the worker so it drains the newly produced output promptly.
                    mState.notifyAll();
                    break;
                }
            }
            aCallback.run();
        }
    }

    @Override
    public void endOfStream()
    {
        // Throws if called before the worker has switched to ENCODING.
        synchronized (mState) {
            if (mState.get() != State.ENCODING) {
                throw new IllegalStateException("not encoding state");
            }

            //需要结束，但是在结束之前，video encoder没有结束处理
            needEnd = true;
            // Only the flag is set here; the worker sends the end-of-stream signal on its next
            // pass and stops once the video EOS buffer comes out.
            mState.notifyAll();
        }
    }

    @Override
    public void release()
    {
        // Repeated calls are harmless: from ERROR or RELEASED nothing happens. From ENCODING,
        // doRelease interrupts the worker, whose wait then throws InterruptedException; because
        // the state is already RELEASED, no error callback follows.
        synchronized (mState) {
            switch (mState.get()) {
                case INITIALIZING:
                    logInfo("release on initializing");
                    doRelease(State.RELEASED);
                    break;
                case ENCODING:
                    logInfo("release on encoding");
                    doRelease(State.RELEASED);
                    break;
                case ERROR:
                    logInfo("in final error state");
                    break;
                case RELEASED:
                    logInfo("yet released");
                    break;
            }
        }
    }

    /**
     * Do encoding logic.
     */
    private void handleEncoding()
    {
        logInfo("Encoding stared");

        // An error is reported only if the state is still ENCODING or INITIALIZING. Failures caused by release(),
        // such as the interrupt ending wait, stay silent.
        try {
            // On success doEncode has already stopped the muxer, so the doRelease below frees only
            // the surface and codecs.
            doStartMuxer();

            doEncode();

            synchronized (mState) {
                doRelease(State.RELEASED);
            }
        } catch (Throwable x) {
            boolean err;
            logInfo("Error while encoding", x);
            synchronized (mState) {
                // The check and doRelease happen under one lock so a concurrent release cannot
                // slip between them.
                err = (mState.get() == State.ENCODING || mState.get() == State.INITIALIZING);
                if (err) {
                    doRelease(State.ERROR);
                }
            }

            if (err) {
                // Called after leaving the lock, so a callback that calls back into the encoder
                // does not run while the lock is held.
                mCallback.error(x);
            }
        }

        logInfo("Encoding stopped");
    }


    private void doStartMuxer() throws IOException
    {
        synchronized (mState) {
            if (mState.get() != State.INITIALIZING) {
                throw new IllegalStateException();
            }

            logInfo("Start video encoder");
            // Encoders start before the muxer exists.
            videoEncoder.start();

            if (audioEncoder != null) {
                logInfo("Start audio encoder");
                audioEncoder.start();
            }
            else {
                // With no audio encoder, the audio side counts as ready, so the video format
                // change alone starts the muxer.
                audioFormatChanged = true;
            }

            logInfo("Start muxer");
            muxer = new MediaMuxer(outputPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Arms the stuck-processing watchdog from the moment encoding begins.
            lastProcessingTime = System.currentTimeMillis();

            // output state
            mState.set(State.ENCODING);
        }
    }

    private void doEncode() throws InterruptedException
    {
        // Each pass waits on the monitor, checks the state, sends EOS once, runs the watchdog,
        // then drains at most one video and one audio output buffer outside the lock.
        int index;
        ByteBuffer[] buffers;
        ByteBuffer buffer;

        while (!receiveEnd) {
            synchronized (mState) {
                // wait for sync event
                mState.wait(SIGNAL_TIMEOUT);

                // must be encoding state
                if (mState.get() != State.ENCODING) {
                    logInfo("break encoding process");
                    // Taken after release or an error; the trailing block then sees a non-ENCODING
                    // state and skips done.
                    break;
                }

                //检查结束标记
                if (needEnd && !sentEnd) {
                    logInfo("EOS >> encoders");
                    // Only the video encoder receives an end-of-stream signal, so the loop ends on
                    // video EOS alone.
                    videoEncoder.signalEndOfInputStream();
                    sentEnd = true;
                }
            }

            //如果没有处理完毕，但长时间没有动静，抛出异常
            if (System.currentTimeMillis() - lastProcessingTime > PROCESSING_TIMEOUT) {
                throw new IllegalStateException("decoding stuck");
            }

            //
            // processing encoders next
            //
            buffers = videoEncoder.getOutputBuffers();

            //处于等待状态
            if (videoFormatChanged && !audioFormatChanged) {
                if (verbose) {
                    LOGD(TAG, "waiting audio ...");
                }
            }
            else {
                index = videoEncoder.dequeueOutputBuffer(videoBufferInfo,
                        BUFFER_TIMEOUT);

                // No output within 10 ms, or a new buffer array; the array is fetched again on the
                // next pass anyway.
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                }

                else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                }

                else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    lastProcessingTime = System.currentTimeMillis();

                    if (videoFormatChanged) {
                        // A MediaMuxer track cannot be added again after the muxer has started.
                        throw new RuntimeException("video format changed twice");
                    }

                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = videoEncoder.getOutputFormat();
                    logInfo("video encoder output format changed: {}", newFormat);

                    videoTrackIndex = muxer.addTrack(newFormat);
                    videoFormatChanged = true;

                    // The second track to arrive starts the muxer.
                    if (audioFormatChanged) {
                        logInfo("video > start muxer");
                        muxer.start();
                        muxerStarted = true;
                    }
                }

                else if (index < 0) {
                    LOGW(TAG, "illegal video encoder status : " + index);
                }

                else {
                    lastProcessingTime = System.currentTimeMillis();

                    buffer = buffers[index];
                    if (buffer == null) {
                        throw new NullPointerException(
                                "encoded data @ " + index);
                    }

                    if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        //The codec config data was pulled out and fed to the muxer when we got
                        //the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        LOGD(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Zeroing the size skips the write, but the buffer is still released
                        // below.
                        videoBufferInfo.size = 0;
                    }

                    if (videoBufferInfo.size != 0) {
                        if (!muxerStarted) {
                            // Data arrived before both track formats were known.
                            throw new RuntimeException("muxer hasn't started");
                        }

                        // Narrows the buffer to the valid bytes the codec reported.
                        buffer.position(videoBufferInfo.offset);
                        buffer.limit(videoBufferInfo.offset + videoBufferInfo.size);

                        if (verbose) {
                            LOGD(TAG, "video >> "
                                    + videoBufferInfo.size
                                    + " bytes @ muxer pt=" + videoBufferInfo.presentationTimeUs);
                        }

                        muxer.writeSampleData(videoTrackIndex, buffer,
                                videoBufferInfo);

                        // Runs on the worker thread with the presentation time of the frame just
                        // written.
                        mCallback.videoSampleDataWrote(videoBufferInfo.presentationTimeUs);
                    }

                    // Hands the buffer back to the codec; false means nothing is rendered.
                    videoEncoder.releaseOutputBuffer(index, false);

                    // The loop exits after this pass, which still drains one audio buffer.
                    if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        logInfo("end of video stream reached");
                        receiveEnd = true;
                    }
                }
            }

            //
            //next, audio
            //
            if (audioEncoder != null) {
                buffers = audioEncoder.getOutputBuffers();

                //处于等待状态
                if (audioFormatChanged && !videoFormatChanged) {
                    if (verbose) {
                        LOGD(TAG, "waiting video ...");
                    }
                    continue;
                }

                index = audioEncoder.dequeueOutputBuffer(audioBufferInfo,
                        BUFFER_TIMEOUT);

                // Same meaning as the matching video statuses.
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                }

                else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                }

                else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    lastProcessingTime = System.currentTimeMillis();

                    // A second audio format change throws for the same reason as for video.
                    if (audioFormatChanged) {
                        throw new RuntimeException("audio format changed twice");
                    }

                    // should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = audioEncoder.getOutputFormat();
                    logInfo("encoder audio output format changed: {}", newFormat);

                    audioTrackIndex = muxer.addTrack(newFormat);
                    audioFormatChanged = true;

                    if (videoFormatChanged) {
                        logInfo("audio > start muxer");
                        muxer.start();
                        muxerStarted = true;
                    }
                }

                else if (index < 0) {
                    LOGW(TAG, "illegal audio encoder status : " + index);
                }

                else {
                    lastProcessingTime = System.currentTimeMillis();

                    buffer = buffers[index];
                    if (buffer == null) {
                        throw new NullPointerException(
                                "audio encoded data @ " + index);
                    }

                    if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        //The codec config data was pulled out and fed to the muxer when we got
                        //the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        LOGD(TAG, "audio ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Config data is zeroed and skipped, as on the video side.
                        audioBufferInfo.size = 0;
                    }

                    if (audioBufferInfo.size != 0) {
                        if (!muxerStarted) {
                            throw new IllegalStateException("muxer hasn't started");
                        }

                        // adjust the ByteBuffer values to match BufferInfo
                        buffer.position(audioBufferInfo.offset);
                        buffer.limit(audioBufferInfo.offset + audioBufferInfo.size);

                        if (verbose) {
                            LOGD(TAG, "audio >> "
                                    + audioBufferInfo.size
                                    + " bytes @ muxer pt=" + audioBufferInfo.presentationTimeUs);
                        }

                        muxer.writeSampleData(audioTrackIndex, buffer,
                                audioBufferInfo);
                    }

                    audioEncoder.releaseOutputBuffer(index, false);
                }
            }
        }

        //正常结束
        synchronized (mState) {
            // done fires only on a normal finish; stopping the muxer first finalizes the file
            // before the caller hears about it.
            if (mState.get() == State.ENCODING) {
                releaseMuxer();
                mCallback.done();
            }
        }
    }

    /**
     * Sets the state first, so other threads see the final state before resources go. Callers hold
     * the mState lock.
     */
    private void doRelease(State aFinalState)
    {
        mState.set(aFinalState);

        // The state is set first, so other threads see the final state before the resources go.
        if (inputSurface != null) {
            try {
                inputSurface.release();
            } catch (Exception x) {
                LOGE(TAG, "error while releasing input surface", x);
            }
            inputSurface = null;
        }

        // Each encoder is nulled after release so later calls find nothing to free.
        releaseEncoder(videoEncoder);
        videoEncoder = null;

        releaseEncoder(audioEncoder);
        audioEncoder = null;

        releaseMuxer();

        // the working thread is absent when released before start
        if (mWorkingThread != null) {
            // When the worker calls this itself from handleEncoding, it only sets its own
            // interrupt flag just before it exits.
            mWorkingThread.interrupt();
            mWorkingThread = null;
        }

        logInfo("Movie encoder released!");
    }

    private void releaseEncoder(MediaCodec aEncoder)
    {
        // Errors are logged, not rethrown, so the remaining resources are still released.
        if (aEncoder != null) {
            try {
                aEncoder.stop();
                aEncoder.release();
            } catch (Exception x) {
                LOGE(TAG, "error while releasing encoder: " + aEncoder, x);
            }
        }
    }

    private void releaseMuxer()
    {
        // stop and release sit in separate try blocks so release still runs when stop throws, as
        // MediaMuxer does if it never started. Nulling the field makes later calls no-ops.
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Throwable x) {
                LOGE(TAG, "error while stopping muxer", x);
            }
            try {
                muxer.release();
            } catch (Throwable x) {
                LOGE(TAG, "error while releasing muxer", x);
            }
            muxer = null;
        }
    }

    /**
     * 输出日志
     *
     * @param message message
     * @param args    parameters
     */
    private void logInfo(String message, Object... args)
    {
        // SLF4J-style {} placeholders; a trailing Throwable argument with no placeholder becomes
        // the logged throwable, as in the "Error while encoding" call. The current thread's name
        // is prefixed to the message.
        FormattingTuple fm = arrayFormat(message, args);
        LOGI(TAG, Thread.currentThread() + "\t" + fm.getMessage(), fm.getThrowable());
    }
}
