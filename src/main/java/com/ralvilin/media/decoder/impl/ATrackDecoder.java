/*
 * Drives one MediaCodec decoder on its own thread. The constructor starts the codec and a thread
 * that keeps pulling output buffers. That thread reports format changes, stream start, stream end
 * and failures to the listener, and hands each data buffer to the subclass through
 * notifyAboutBuffer. Callers block on the instance monitor in waitEnd until a stream has ended, or
 * in release until the thread has stopped and released the codec. The thread's notifyAll calls
 * wake them.
 */
package com.ralvilin.media.decoder.impl;

import android.media.MediaCodec;

import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.decoder.TrackDecoder;
import com.ralvilin.media.decoder.TrackDecoderListener;

import java.nio.ByteBuffer;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;

abstract class ATrackDecoder<L extends TrackDecoderListener> implements TrackDecoder, Runnable {

    private static final String TAG = LogUtils.makeLogTag("TrackDecoder");
    private final MediaCodec decoder;
    private final L listener;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Passed to dequeueOutputBuffer, so it is in microseconds. It also bounds how long the loop
     * waits before it next checks the stop flag.
     */
    private final long bufferTimeout;

    /**
     * Compared against differences of System.currentTimeMillis, so it is in milliseconds. Only a
     * data buffer or a format change resets lastProcessingTime, so with a value of 5000 the loop
     * throws after five seconds of only INFO_TRY_AGAIN_LATER or buffers-changed results.
     */
    private final long processingTimeout;
    private long lastProcessingTime;

    private volatile boolean stop = false;
    private volatile boolean stopped = false;
    /**
     * Starts true, so waitEnd returns at once before any data. It is cleared on the first
     * non-empty buffer after construction or after each end of stream, which is exactly when
     * listener.start fires.
     */
    private volatile boolean end = true;

    /**
     * The codec must already be configured, because it is started here. The thread starts
     * immediately, so listener callbacks may begin before the constructor returns.
     */
    ATrackDecoder(final MediaCodec decoder, final L listener, long bufferTimeout, long processingTimeout) {
        this.decoder = decoder;
        this.listener = listener;
        this.bufferTimeout = bufferTimeout;
        this.processingTimeout = processingTimeout;

        decoder.start();
        new Thread(this, "Decoder manage thread").start();
    }

    @Override
    public MediaCodec getMediaDecoder() {
        return decoder;
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    @Override
    public void waitEnd() {
        synchronized (this) {
            while (!end) {
                try {
                    wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    @Override
    public void release() {
        synchronized (this) {
            // The loop reads this flag only between dequeue calls. The wait below can therefore
            // last up to one bufferTimeout plus any listener work in progress.
            stop = true;
            while (!stopped) {
                try {
                    wait();
                } catch (InterruptedException ignore) {
                }
            }
        }
    }

    @Override
    public void run() {
        LOGD(TAG, getClass().getSimpleName() + " started");
        try {
            lastProcessingTime = System.currentTimeMillis();

            while (!stop) {
                if (System.currentTimeMillis() - lastProcessingTime > processingTimeout) {
                    throw new IllegalStateException("processing stuck");
                }
                int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, bufferTimeout);
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    LOGD(TAG, "decoder output buffers changed");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    lastProcessingTime = System.currentTimeMillis();
                    LOGD(TAG, "decoder output format changed : " + decoder.getOutputFormat());
                    listener.changeFormat(decoder);
                } else if (outputBufferIndex < 0) {
                    throw new IllegalStateException("illegal decoder status : " + outputBufferIndex);
                } else {
                    lastProcessingTime = System.currentTimeMillis();

                    // Empty buffers and buffers flagged end-of-stream go straight back to the
                    // codec unrendered and never reach notifyAboutBuffer, even when the flagged
                    // buffer carries data.
                    if (bufferInfo.size == 0 || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        decoder.releaseOutputBuffer(outputBufferIndex, false);
                    } else {
                        if (end) {
                            listener.start(decoder, bufferInfo.presentationTimeUs);
                            end = false;
                        }
                        ByteBuffer buffer = decoder.getOutputBuffers()[outputBufferIndex];
                        notifyAboutBuffer(decoder, outputBufferIndex, listener, buffer, bufferInfo);
                    }

                    // check for end of stream
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        listener.end(decoder);

                        // The listener hears of the end first; flush then resets the codec so the
                        // same thread can decode a new stream. The next non-empty buffer calls
                        // listener.start again.
                        decoder.flush();
                        synchronized (this) {
                            end = true;
                            notifyAll();
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any Throwable ends the loop and is reported once through listener.error before
            // cleanup. This includes the watchdog's exception and anything thrown by a listener
            // callback.
            LOGE(TAG, "processing failure", e);
            listener.error(decoder, e);
        } finally {
            // Each cleanup step has its own try, so a failure in one still lets the codec be
            // released and the waiters be woken.
            try {
                listener.stop(decoder);
            } catch (Throwable e) {
                LOGE(TAG, "error while stopping listener", e);
            }

            try {
                decoder.stop();
            } catch (Throwable e) {
                LOGE(TAG, "error while stopping", e);
            }

            try {
                decoder.release();
            } catch (Throwable e) {
                LOGE(TAG, "error while releasing", e);
            }

            synchronized (this) {
                // end is forced true as well, so a thread blocked in waitEnd returns even when
                // decoding stops mid-stream.
                end = true;
                stopped = true;
                notifyAll();
            }

            LOGD(TAG, getClass().getSimpleName() + " stopped");
        }
    }

    /**
     * Implementations must release the buffer at outputBufferIndex back to the decoder, because
     * the loop does not release it after this call.
     */
    protected abstract void notifyAboutBuffer(MediaCodec decoder,
                                              int outputBufferIndex,
                                              L listener,
                                              ByteBuffer buffer,
                                              MediaCodec.BufferInfo bufferInfo);
}
