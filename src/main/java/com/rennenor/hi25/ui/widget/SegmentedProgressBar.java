package com.rennenor.hi25.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Story progress: one segment per story, the completed ones full, the playing one filling up. A
 * timed segment (playSegment) runs by itself and on its end marks itself completed and tells the
 * listener; a video segment is driven from outside by onDrawTimerTick.
 */
public class SegmentedProgressBar extends View {

    public interface Listener {
        void playSegmentFinished();
    }

    private static final long FRAME_MILLIS = 16;

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;

    private Listener listener;
    private int segmentCount;
    private int completedSegments;

    /** Share of the current segment already shown, 0..1. */
    private float progress;
    private long segmentDuration;
    /** Time played before the last (re)start of the timer. */
    private long playedMillis;
    private long startedAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long played = playedMillis + SystemClock.uptimeMillis() - startedAt;
            if (played >= segmentDuration) {
                running = false;
                playedMillis = 0;
                progress = 0;
                completedSegments++;
                invalidate();
                if (listener != null) listener.playSegmentFinished();
            } else {
                progress = (float) played / segmentDuration;
                invalidate();
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        donePaint.setColor(Color.WHITE);
        restPaint.setColor(0x66FFFFFF);
        gap = 4 * getResources().getDisplayMetrics().density;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        invalidate();
    }

    /** Number of segments played to their end; it is also the index of the playing segment. */
    public int getLastCompletedSegment() {
        return completedSegments;
    }

    public void setCompletedSegments(int completedSegments) {
        stopTimer();
        this.completedSegments = completedSegments;
        playedMillis = 0;
        progress = 0;
        invalidate();
    }

    public void incrementCompletedSegments() {
        setCompletedSegments(Math.min(completedSegments + 1, segmentCount));
    }

    public void decrementCompletedSegments() {
        setCompletedSegments(Math.max(completedSegments - 1, 0));
    }

    /** Starts the current segment from its beginning, to end after duration ms. */
    public void playSegment(long duration) {
        segmentDuration = duration;
        playedMillis = 0;
        startTimer();
    }

    public void pause() {
        if (running) {
            playedMillis += SystemClock.uptimeMillis() - startedAt;
            stopTimer();
        }
    }

    /**
     * Continues the paused segment; a segment whose time isn't known yet (a loading photo) runs
     * with the last segment's duration.
     */
    public void resume() {
        if (!running && segmentDuration > 0 && completedSegments < segmentCount) {
            startTimer();
        }
    }

    /** Plays the current timed segment again from its start. */
    public void resumeWithBegin() {
        stopTimer();
        if (completedSegments < segmentCount) {
            playSegment(segmentDuration);
        }
    }

    /** Draws the playing segment at current/duration; used while a video drives the bar. */
    public void onDrawTimerTick(int current, int duration) {
        stopTimer();
        progress = duration > 0 ? Math.min(1f, (float) current / duration) : 0;
        invalidate();
    }

    /** Stops the timer and empties the bar. */
    public void reset() {
        stopTimer();
        segmentDuration = 0;
        playedMillis = 0;
        completedSegments = 0;
        progress = 0;
        invalidate();
    }

    private void startTimer() {
        running = true;
        startedAt = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        post(tick);
    }

    private void stopTimer() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (segmentCount <= 0) return;
        float width = (getWidth() - gap * (segmentCount - 1)) / segmentCount;
        float height = getHeight();
        for (int i = 0; i < segmentCount; i++) {
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, height, restPaint);
            float share = i < completedSegments ? 1 : i == completedSegments ? progress : 0;
            if (share > 0) {
                canvas.drawRect(left, 0, left + width * share, height, donePaint);
            }
        }
    }
}
