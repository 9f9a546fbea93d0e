package com.ralvilin.media.decoder.util;

import android.media.MediaCodec;

import com.ralvilin.android.util.LogUtils;

import static com.ralvilin.android.util.LogUtils.LOGI;

/**
 * Paces rendering to presentation timestamps by sleeping on the decoder thread in preRender. Every
 * frame is rendered.
 */
public class VideoSpeedControlTrackListener extends VideoTrackListenerAdapter {

    private final static String TAG = LogUtils.makeLogTag("VideoSpeedControlListener");

    private long mPrevMonoUsec;
    private long mPrevPresentUsec;

    @Override
    public void start(MediaCodec decoder, long time) {
        LOGI(TAG, "Play start");
        // Anchors the monotonic clock, in microseconds, to this presentation time.
        mPrevMonoUsec = System.nanoTime() / 1000L;
        mPrevPresentUsec = time;
    }

    @Override
    public void end(MediaCodec decoder) {
        LOGI(TAG, "Play end");
    }

    @Override
    public boolean preRender(MediaCodec decoder, long time) {
        long presentUsec = time;

        // Example: frames at 0 and 33333 us give a delta of 33333, so the target is the anchor
        // plus 33333.
        long frameDeltaUsec = presentUsec - mPrevPresentUsec;
        // Times going backward re-anchor at this frame and render it at once.
        if (frameDeltaUsec < 0) {
            LOGI(TAG, "Video times went backward");
            // reset playing - start with current and timing
            long currentTime = presentUsec;
            this.start(decoder, currentTime);
            return true;
        } else if (frameDeltaUsec > 5000000L) {
            LOGI(TAG, "Inter-frame pause was " + (frameDeltaUsec / 1000000L) + "sec, capping at 5 sec");
            frameDeltaUsec = 5000000L;
        }

        // The amount of time we want to wait for, in microseconds.
        long desiredUsec = mPrevMonoUsec + frameDeltaUsec;

        // time to current
        long nowUsec = System.nanoTime() / 1000L;

        // if render is too late (> 1 second)
        if (nowUsec > desiredUsec + 1000000L) {
            // frame has arrived way too late, we have big jitter
            LOGI(TAG, "We have big pause");
            // reset playing - start with current and timing
            long currentTime = presentUsec;
            // More than 1 s behind the target, so it re-anchors instead of catching up.
            this.start(decoder, currentTime);
            return true;
        } else {
            // wait for tick
            while (nowUsec < (desiredUsec - 100)) {

                // Sleeps in slices of at most 0.5 s and rereads the clock, stopping within 100 us
                // of the target. Interrupts are ignored.
                long timeToSleep = (desiredUsec - nowUsec);
                if (timeToSleep > 500000L) {
                    timeToSleep = 500000L;
                }

                try {
                    // Microseconds split into ms and ns, e.g. 1500 us gives 1 ms plus 500000 ns.
                    Thread.sleep(timeToSleep / 1000L, (int) (timeToSleep % 1000L) * 1000);
                } catch (InterruptedException e) {
                    // nop
                }

                nowUsec = System.nanoTime() / 1000L;
            }
        }

        // Both anchors advance by the same delta, so sleep overshoot does not build up across
        // frames.
        mPrevMonoUsec += frameDeltaUsec;    // overflow unlikely
        mPrevPresentUsec += frameDeltaUsec;

        return true;
    }

}
