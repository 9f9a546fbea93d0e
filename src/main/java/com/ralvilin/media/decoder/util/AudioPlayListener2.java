/*
 * Plays decoded PCM audio through an AudioTrack on a private HandlerThread. changeFormat creates
 * that thread on first use and queues a rebuild of the track from the codec's output format. The
 * other callbacks only post work to it, so track creation, start, writes, stop and release all run
 * in order on one thread, and the decoder thread never waits on playback. changeFormat must come
 * first, since the other callbacks use the handler it creates.
 */
package com.ralvilin.media.decoder.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ralvilin.android.util.LogUtils;
import com.ralvilin.media.decoder.AudioTrackListener;

import java.nio.ByteBuffer;

import static com.ralvilin.android.util.LogUtils.LOGD;

public class AudioPlayListener2 implements AudioTrackListener {

    private final static String TAG = LogUtils.makeLogTag(AudioPlayListener2.class);

    private AudioTrack audioTrack;
    private Handler handler;

    @Override
    public void changeFormat(MediaCodec decoder) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AudioPlayListener2");
            thread.start();

            // Each message carries one frame's bytes. A streaming write blocks until they are
            // queued in the track, which paces this thread rather than the decoder.
            handler = new Handler(thread.getLooper(), msg -> {
                byte [] data = (byte[]) msg.obj;
                audioTrack.write(data, 0, data.length);
                return true;
            });
        }

        handler.post(() -> {
            releaseAudioTrack();
            createAudioTrack(decoder);
        });
    }

    @Override
    public void start(MediaCodec decoder, long presentationTimeUs) {
        handler.post(() -> {
            if (audioTrack != null) {
                audioTrack.play();
                LOGD(TAG, "Start play");
            }
        });
    }

    @Override
    public void extractedAudioFrame(MediaCodec decoder, ByteBuffer buffer, int size, long presentationTimeUs) {
        // The bytes are copied here on the decoder thread, because the decoder hands the buffer
        // back to the codec as soon as this returns.
        byte[] data = new byte[size];
        buffer.get(data);
        Message message = handler.obtainMessage(0, data);
        message.sendToTarget();
    }

    @Override
    public void end(MediaCodec decoder) {
        handler.post(() -> {
            audioTrack.stop();
            LOGD(TAG, "Stop play audio track");
        });
    }

    @Override
    public void stop(MediaCodec decoder) {
        // Posted at the front so the track is released and the looper quit ahead of any frames
        // still waiting to be written. With handler set to null, a later changeFormat would start
        // a new thread.
        handler.postAtFrontOfQueue(() -> {
            releaseAudioTrack();
            handler.getLooper().quit();
            handler = null;
            LOGD(TAG, "Close handler");
        });
    }

    @Override
    public void error(MediaCodec decoder, Throwable t) {
    }

    private void releaseAudioTrack() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
            LOGD(TAG, "released audio track");
        }
    }

    private void createAudioTrack(MediaCodec decoder) {
        MediaFormat mediaFormat = decoder.getOutputFormat();
        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // A channel count of 1 selects mono; any other count, such as 2 or 6, is played as stereo.
        int channelConfiguration = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                ? AudioFormat.CHANNEL_OUT_MONO
                : AudioFormat.CHANNEL_OUT_STEREO;
        int audioEncodingBits = AudioFormat.ENCODING_PCM_16BIT;
        // The track buffer is seven times the minimum size the platform reports for this rate,
        // channel layout and 16-bit PCM.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfiguration,
                audioEncodingBits,
                AudioTrack.getMinBufferSize(sampleRate, channelConfiguration, audioEncodingBits) * 7,
                AudioTrack.MODE_STREAM);
        LOGD(TAG, "created audio track");
    }
}
