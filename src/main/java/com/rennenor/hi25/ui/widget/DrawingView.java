/*
 * Lets the user draw strokes by finger and undo them. Paths and paints sit in two parallel lists,
 * one pair per stroke, and historyPointer counts how many pairs are drawn; entry 0 is an empty
 * base path added by setup or clear. A touch down adds a stroke through updateHistory, which
 * overwrites any undone strokes, moves extend it with smoothed curves, and up closes it with a
 * line. The listener hears when drawing starts and stops and whenever a stroke is added.
 */
package com.rennenor.hi25.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {
	public interface OnStateChangeListener {
		void startDrawing();

		void stopDrawing();

		void onStateChanged();
	}

	/**
	 * Both lists always change together, so index i of each describes the same stroke; entries at
	 * or above historyPointer are undone strokes kept until the next touch down.
	 */
	private List<Path> pathLists = new ArrayList<Path>();
	private List<Paint> paintLists = new ArrayList<Paint>();
	private int historyPointer = 0;
	private float startX;
	private float startY;
	private boolean isDown = false;
	private int paintStrokeColor = Color.BLACK;
	private float paintStrokeWidth = 3f;
	private OnStateChangeListener onStateChangeListener;
	/**
	 * Time of the last width change; changePSWFactor is the current multiplier, toggled between
	 * 0.8 and 1.2.
	 */
	private long changePSWTime;
	private float changePSWFactor = 0.8f;

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		onStateChangeListener = listener;
	}

	// --------------------------------------------------------------------------------------------------------------------------
	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Undone strokes stay in the lists but are skipped, since only the first historyPointer
		// entries are drawn.
		for (int i = 0; i < historyPointer; i++) {
			Path path = pathLists.get(i);
			Paint paint = paintLists.get(i);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;

		// Other actions are ignored but still cause a redraw and are consumed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				onActionDown(event);
			}
			break;
			case MotionEvent.ACTION_UP: {
				onActionUp(event);
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				onActionMove(event);
			}
			break;
		}

		invalidate();

		return true;
	}

	public boolean canUndo() {
		// Greater than 1 because entry 0 is the empty base path, which is never undone.
		return historyPointer > 1;
	}

	public boolean undo() {
		if (canUndo()) {
			historyPointer--;
			invalidate();
			return true;
		} else {
			return false;
		}
	}

	public void clear() {
		pathLists.clear();
		pathLists.add(new Path());
		paintLists.clear();
		paintLists.add(createPaint());
		historyPointer = 1;
		invalidate();
	}

	/**
	 * Only paints created later, at the next touch down, take this color; drawn strokes keep
	 * theirs.
	 */
	public void setPaintStrokeColor(int paintStrokeColor) {
		this.paintStrokeColor = paintStrokeColor;
	}

	public int getPaintStrokeColor() {
		return paintStrokeColor;
	}

	public void setPaintStrokeWidth(float width) {
		if (width >= 0)
			paintStrokeWidth = width;
		else
			paintStrokeWidth = 3f;
	}

	/**
	 * Scales the width for later strokes and applies it to the last drawn stroke's paint; does
	 * nothing until a stroke exists.
	 */
	public void changePaintStrokeWidth() {
		if (canUndo()) {
			// Calls less than 2 seconds apart keep the direction: with factor 1.2, width 10
			// becomes 12, then 14.4; after a longer pause 1.2 flips to 0.8.
			long curTime = System.currentTimeMillis();
			// after a pause, switch between growing and shrinking
			if (curTime - changePSWTime > 2000) changePSWFactor = changePSWFactor > 1 ? 0.8f : 1.2f;
			changePSWTime = curTime;

			paintStrokeWidth *= changePSWFactor;
			// Shrinking stops at 3, so 3 times 0.8 is clamped back to 3.
			if (paintStrokeWidth < 3f) paintStrokeWidth = 3f;
			// Also restyles the newest visible stroke, so it redraws at the new width.
			paintLists.get(historyPointer - 1).setStrokeWidth(paintStrokeWidth);

			invalidate();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------
	private void setup() {
		pathLists.add(new Path());
		paintLists.add(createPaint());
		// Called from the constructor while historyPointer is 0, so it becomes 1 for the base
		// entry.
		historyPointer++;
	}

	private Paint createPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(paintStrokeWidth);
		paint.setColor(paintStrokeColor);
		return paint;
	}

	private Path createPath(MotionEvent event) {
		Path path = new Path();
		startX = event.getX();
		startY = event.getY();
		path.moveTo(startX, startY);
		return path;
	}

	private void updateHistory(Path path) {
		// Equal to size means nothing is undone, so the stroke is appended. Otherwise it
		// overwrites slot historyPointer and the loop, with size read once, removes the rest at
		// one index: size 5 and pointer 3 give a set at 3, pointer 4, and one removal at index 4,
		// leaving size 4.
		if (historyPointer == pathLists.size()) {
			pathLists.add(path);
			paintLists.add(createPaint());
			historyPointer++;
		} else {
			pathLists.set(historyPointer, path);
			paintLists.set(historyPointer, createPaint());
			historyPointer++;
			// drop the undone entries after the new one
			for (int i = historyPointer, size = paintLists.size(); i < size; i++) {
				pathLists.remove(historyPointer);
				paintLists.remove(historyPointer);
			}
		}
		if (onStateChangeListener != null) onStateChangeListener.onStateChanged();
	}

	private Path getCurrentPath() {

		// historyPointer is at least 1 from construction on, so this index is always valid.
		return pathLists.get(historyPointer - 1);
	}

	private void onActionDown(MotionEvent event) {
		updateHistory(createPath(event));
		isDown = true;
		if (onStateChangeListener != null) onStateChangeListener.startDrawing();
	}

	private void onActionMove(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		if (!isDown) return;

		Path currentPath = getCurrentPath();
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		// Moves under 4 pixels on both axes are dropped; otherwise a quadratic curve runs, with
		// the previous point as control, to the midpoint, which smooths the line.
		if (dx >= 4 || dy >= 4) {
			currentPath.quadTo(startX, startY, ((x + startX) / 2), ((y + startY) / 2));
			startX = x;
			startY = y;
		}
	}

	private void onActionUp(MotionEvent event) {
		if (isDown) {
			Path currentPath = getCurrentPath();
			// Ends at the last accepted point, not at the up event's position.
			currentPath.lineTo(startX, startY);
			isDown = false;
			if (onStateChangeListener != null) onStateChangeListener.stopDrawing();
		}
	}
}
