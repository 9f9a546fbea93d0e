/*
 * Draws a fixed-size round capture control and turns touches on it into snapshot and capture
 * callbacks. A short tap reports snapshot. A long press reports startCapturing, and a release or a
 * full progress ring reports stopCapturing. The touch and long-click listeners, the two animations
 * and onDraw share the capturing, sweepAngle, disabled and archBounds fields, and onDraw picks the
 * button's look from them. setCapturingListener must run first: presses do nothing while the
 * listener is null, and startRecordingMode needs the progress animation that it creates.
 */
package com.rennenor.hi25.ui.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.ralvilin.android.util.SimpleAnimationListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureButton extends View {


    private float size;
    private float centerCircleRadius;
    private float centerCircleCapturingRadius;
    private Paint centerPaint;
    private float margin;
    private float archMargin;
    private RectF archBounds;
    private Paint archPaint;
    private Paint archCapturingPaint;
    private RectF progressBounds;
    private Paint progressPaint;

    private FocusingAnimation focusingAnimation;
    private ProgressAnimation progressAnimation;

    /**
     * Degrees of the red progress arc, from 0 to 360. ProgressAnimation writes it, and it is reset
     * to 0 whenever capturing starts or stops.
     */
    private float sweepAngle;
    private boolean capturing;
    /**
     * Set after a snapshot, or when a long press is released while a listener is set. Once true,
     * every touch and long press is ignored, and nothing in this class sets it back.
     */
    private boolean disabled;

    private Listener listener;

    public CaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        size = getDpi(context, 102);
        centerCircleRadius = getDpi(context, 28);
        centerCircleCapturingRadius = getDpi(context, 24);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);

        float archStroke = getDpi(context, 6);
        float archCapturingStroke = getDpi(context, 8);
        margin = getDpi(context, 10);
        // With a 10 dp margin and strokes of 8 dp and 6 dp, this is 10 + 2 + 3 = 15 dp. The thin
        // ring then spans 12 to 18 dp from each edge, while the thick ring on progressBounds
        // (centred at 14 dp) spans 10 to 18 dp, so both share an inner edge and the thick one
        // grows outward.
        archMargin = margin + (archCapturingStroke - archStroke) + archStroke / 2;
        archBounds = new RectF(archMargin, archMargin, size - archMargin, size - archMargin);
        archPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        archPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        archPaint.setStyle(Paint.Style.STROKE);
        archPaint.setStrokeCap(Paint.Cap.SQUARE);
        archPaint.setStrokeWidth(archStroke);

        archCapturingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        archCapturingPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        archCapturingPaint.setStyle(Paint.Style.STROKE);
        archCapturingPaint.setStrokeCap(Paint.Cap.SQUARE);
        archCapturingPaint.setStrokeWidth(archCapturingStroke);

        progressBounds = new RectF(margin + archCapturingStroke / 2, margin + archCapturingStroke / 2, size - (margin + archCapturingStroke / 2), size - (margin + archCapturingStroke / 2));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.argb(0xCC, 0xDD, 0x17, 0x17));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        progressPaint.setStrokeWidth(archCapturingStroke);

        // A holder object, because both lambdas read and change this flag and a captured local
        // must be effectively final. It remembers that the current press became a long press.
        AtomicBoolean longClicked = new AtomicBoolean();

        // Returning true consumes the long press, so no click follows the release.
        setOnLongClickListener(v -> {
            if (!disabled) {
                longClicked.set(true);
                if (listener != null) {
                    startCapturing();
                }
            }
            return true;
        });

        setOnTouchListener((v, event) -> {
            if (!disabled) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        // The pressed look (a smaller disc and a thicker ring) shows at once on
                        // touch down, before it is known whether the press is a tap or a long
                        // press.
                        capturing = true;
                        CaptureButton.this.invalidate();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (longClicked.get()) {
                        longClicked.set(false);
                        // The progress animation may already have ended capture, so this check
                        // skips stopCapturing when capturing is already false.
                        if (capturing) {
                            stopCapturing();
                        }
                        if (listener != null) {
                            disabled = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancelled tap takes no snapshot and drops the capturing look.
                        capturing = false;
                        CaptureButton.this.invalidate();
                    } else {
                        // A plain tap drops the pressed look and asks the listener for a still
                        // image.
                        if (listener != null) {
                            capturing = false;
                            CaptureButton.this.invalidate();
                            listener.snapshot();
                            disabled = true;
                        }
                    }
                }
            }

            // Returning false lets the view's own touch handling run, and that handling is what
            // detects the long press that fires the listener above.
            return false;
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always asks for a square of size by size, which is
        // 102 dp.
        int sz = MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
        setMeasuredDimension(sz, sz);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float center = size / 2;
        // Canvas angles start at three o'clock and run clockwise, so 270 starts the progress arc
        // at twelve o'clock, and a sweep of 90 reaches three o'clock.
        if (capturing) {
            canvas.drawCircle(center, center, centerCircleCapturingRadius, centerPaint);
            canvas.drawArc(progressBounds, 0, 360, false, archCapturingPaint);
            canvas.drawArc(progressBounds, 270, sweepAngle, false, progressPaint);
        } else {
            canvas.drawCircle(center, center, centerCircleRadius, centerPaint);
            canvas.drawArc(archBounds, 0, 360, false, archPaint);
        }
    }

    public void setCapturingListener(long duration, Listener listener) {
        this.listener = listener;
        // Replaces the progress animation on every call. When the animation finishes, the full
        // ring ends capture as if the press had been released.
        progressAnimation = new ProgressAnimation(duration);
        progressAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                stopCapturing();
            }
        });
    }

    public void startFocusingMode() {
        // Each run takes 1000 ms, and with a repeat count of 2 the ring pulses three times.
        focusingAnimation = new FocusingAnimation(1000);
        startAnimation(focusingAnimation);
    }

    public void stopFocusingMode() {
        CaptureButton.this.clearAnimation();
        focusingAnimation = null;
    }

    public void startRecordingMode() {
        // Progress only runs while a press is capturing. A capture started by the long press does
        // not move the arc until this is called.
        if (capturing)
            startAnimation(progressAnimation);
    }

    private void startCapturing() {
        capturing = true;
        listener.startCapturing();
        sweepAngle = 0.0f;
    }

    private void stopCapturing() {
        // If capturing is already false, the call does nothing, so the listener is not told to
        // stop again.
        if (capturing) {
            CaptureButton.this.clearAnimation();
            capturing = false;
            sweepAngle = 0.0f;
            CaptureButton.this.invalidate();
            if (listener != null) {
                listener.stopCapturing();
            }
        }
    }

    /**
     * Converts a dp value to pixels for the device's display density.
     */
    private float getDpi(Context context, int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * startCapturing fires on a long press, stopCapturing on its release or when the progress ring
     * completes, and snapshot on a short tap.
     */
    public interface Listener {
        void startCapturing();

        void stopCapturing();

        void snapshot();
    }

    private class ProgressAnimation extends Animation {

        ProgressAnimation(long duration) {
            setDuration(duration);
            setInterpolator(new LinearInterpolator());
            setRepeatCount(0);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The interpolation is linear, so after half the duration the arc covers 180 degrees.
            sweepAngle = interpolatedTime * 360;
            invalidate();
        }
    }

    private class FocusingAnimation extends Animation {
        FocusingAnimation(long duration) {
            setDuration(duration);
            setInterpolator(new LinearInterpolator());
            setRepeatCount(2);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Moves the thin ring outward: inset goes from 15 dp at the start of a run to 15 - 10
            // = 5 dp at its end, and each repeat starts again from 15 dp.
            float inset = archMargin - margin * interpolatedTime;
            archBounds = new RectF(inset, inset, size - inset, size - inset);
            invalidate();
        }
    }
}
