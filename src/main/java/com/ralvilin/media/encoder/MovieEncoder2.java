package com.ralvilin.media.encoder;

import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * Writes an encoded video track, and optionally an audio track, into one output file. The output
 * path and encoders are set before start(). Data is fed only after start(). The stream then ends
 * with endOfStream() or release().
 */
public interface MovieEncoder2
{
    /**
     * Set output path
     *
     * @param aPath output file path
     */
    void setOutputPath(String aPath);

    /**
     * Set video encoder
     *
     * @param aFormat spec of media format
     */
    Surface setVideoEncoder(MediaFormat aFormat) throws IOException;

    /**
     * Set audio encoder
     *
     * @param aFormat spec of media format
     */
    void setAudioEncoder(MediaFormat aFormat) throws IOException;

    /**
     * Start muxing process
     *
     * @param aCallback result callback
     */
    void start(Callback aCallback);

    /**
     * Notify existing of available video.
     */
    void availableVideoSoon();

    /**
     * Notify existing of available audio.
     */
    void availableAudio(byte[] aPcm,
                        int aSize, long aTime, Runnable aCallback);

    /**
     * Notify of end of stream.
     */
    void endOfStream();

    /**
     * Release resources
     */
    void release();

    /**
     * Wrapper callback of event
     */
    interface Callback
    {
        /**
         * Notify a sample data wrote.
         *
         * @param aTimeUs sample's absolute time in us.
         */
        void videoSampleDataWrote(long aTimeUs);

        /**
         * Notify error occurrence
         *
         * @param aError error information
         */
        void error(Throwable aError);

        /**
         * Notify done occur
         *
         */
        void done();
    }
}
