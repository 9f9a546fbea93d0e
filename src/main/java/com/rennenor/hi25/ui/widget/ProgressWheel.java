/*
 * Draws a circular progress indicator: a full track ring with a colored arc on top. The public
 * init() starts an animation that repeats without end, turning the arc once around the ring every
 * five seconds and, once a positive max is set, growing it toward value over max. setValue stops
 * the animation when value reaches max, and reset clears the arc and both values. The
 * constructor's init(Context, AttributeSet) only sets up the paint and colors.
 */
package com.rennenor.hi25.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.rennenor.hi25.R;

import java.util.concurrent.TimeUnit;

public class ProgressWheel extends View {
	private static final long ANIMATION_DURATION = TimeUnit.SECONDS.toMillis(5);

	private final ProgressAnimation progressAnimation = new ProgressAnimation();

	private Paint paint;
	private int completedColor;
	private int totalColor;

	private long maxValue = 0;
	private long value = 0;

	private final RectF bounds = new RectF();

	private float startAngle = 0.0f;
	private float sweepAngle = 36.0f;

	// --------------------------------------------------------------------------------------------------------------------------------------
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	private void init(Context context, AttributeSet attrs) {
		paint = new Paint();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setAntiAlias(true);

		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressWheel, 0, 0);
		try {
			// Attributes are read by index in the ProgressWheel styleable and missing ones use the
			// given defaults; recycle in finally returns the array even if reading fails.
			completedColor = array.getColor(0, 0xFFFFFFFF);
			totalColor = array.getColor(2, 0xFF888888);
			paint.setStrokeWidth(array.getDimension(1, 7.0f));
		} finally {
			array.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The stroke is centred on the arc, so the bounds are inset by half its width to keep it
		// inside the view.
		float halfStrokeWidth = paint.getStrokeWidth() / 2;

		bounds.top = halfStrokeWidth;
		bounds.left = halfStrokeWidth;
		bounds.right = w - halfStrokeWidth;
		bounds.bottom = h - halfStrokeWidth;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(totalColor);
		canvas.drawArc(bounds, 0, 360, false, paint);

		// After reset the sweep is 0 and only the track is drawn.
		if (sweepAngle > 0) {
			paint.setColor(completedColor);
			canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
		}
	}

	public void init() {
		clearAnimation();

		// -90 degrees is the top of the circle, since canvas angles run clockwise from three
		// o'clock.
		startAngle = -90.0f;
		sweepAngle = 36.0f;

		startAnimation(progressAnimation);
	}

	public void reset() {
		clearAnimation();

		sweepAngle = 0f;

		setMax(0);
		setValue(0);
	}

	public void setMax(long maxValue) {
		this.maxValue = maxValue;
	}

	public void setValue(long value) {
		this.value = value;

		// Reaching max stops the spin and leaves the arc at its last angles.
		if (value >= maxValue) {
			clearAnimation();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	private class ProgressAnimation extends Animation {
		ProgressAnimation() {
			setDuration(ANIMATION_DURATION);
			setInterpolator(new LinearInterpolator());
			setRepeatCount(Animation.INFINITE);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// One full turn per five-second cycle, starting at the top.
			startAngle = 360 * interpolatedTime - 90f;
			if (maxValue > 0) {
				// grow the arc towards the progress by at most 3 degrees per frame
				float val = (float) value / maxValue * 360.0f;
				// Value 50 of 200 aims at 90 degrees; from 36 the arc grows 39, 42 and so on up to
				// 90. Targets under 36 hold at 36, and a smaller target is taken at once, since
				// the 3-degree cap limits only growth.
				sweepAngle = Math.min(Math.max(36.0f, val), sweepAngle + 3.0f);
			}

			invalidate();
		}
	}
}
