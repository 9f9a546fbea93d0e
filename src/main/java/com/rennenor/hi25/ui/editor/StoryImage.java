/*
 * Shows a story photo that can step through a fixed array of photo filters and through a set of
 * opacity levels. Filter index -1 means the unfiltered bitmap. Stepping past either end of the
 * array returns to that state and tells the listener. Alpha changes step by a factor and snap back
 * to full opacity at a limit, and the listener hears of each snap.
 */
package com.rennenor.hi25.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

import com.zomato.photofilters.imageprocessors.Filter;

public class StoryImage extends AppCompatImageView implements StoryItem {
    private final Filter[] filters;
    private Bitmap storyBitmap;
    /**
     * Ranges over -1 to filters.length - 1; -1 shows storyBitmap unchanged.
     */
    private int storyFilter = -1;
    private Scale storyScale;
    private StoryImageListener listener;
    private OnTouchListener touchListener;

    public StoryImage(final Context context, final Filter[] filters) {
        super(context);
        this.filters = filters;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(this, event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void startPreview() {
        // do nothing
    }

    @Override
    public void stopPreview() {
        // do nothing
    }

    @Override
    public void releaseItem() {
        // do nothing
    }

    @Override
    public int getItemWidth() {
        // Needs setStoryBitmap to have been called first; this and getItemHeight throw on a null
        // bitmap.
        return storyBitmap.getWidth();
    }

    @Override
    public int getItemHeight() {
        return storyBitmap.getHeight();
    }

    @Override
    public boolean isBackground() {
        return Scale.FILL.equals(storyScale) || Scale.CENTER.equals(storyScale);
    }

    @Override
    public void setItemScale(final Scale scale) {
        this.storyScale = scale;
    }

    @Override
    public void doItemScale(final float scale) {
        this.storyScale = Scale.MANUAL;
        setScaleX(getScaleX() * scale);
        setScaleY(getScaleX());
    }

    @Override
    public Scale getItemScale() {
        return storyScale;
    }

    @Override
    public void setItemTouchListener(final OnTouchListener listener) {
        this.touchListener = listener;
    }

    void setStoryImageListener(final StoryImageListener listener) {
        this.listener = listener;
    }

    public Bitmap getStoryBitmap() {
        return storyBitmap;
    }

    void setStoryBitmap(final Bitmap storyBitmap) {
        this.storyBitmap = storyBitmap;
    }

    boolean isFilter() {
        return storyFilter != -1;
    }

    /**
     * Moves forward and wraps to the unfiltered state, e.g. with 3 filters index 2 goes to 3 and
     * resets to -1.
     */
    void nextFilter() {
        storyFilter++;

        if (storyFilter < filters.length) {
            useFilter();
        } else {
            resetFilter();
        }
    }

    /**
     * Moves back and wraps, e.g. index 0 goes to -1 and resets, while -1 goes to -2 and jumps to
     * the last filter.
     */
    void prevFilter() {
        storyFilter--;

        if (storyFilter == -1) {
            resetFilter();
        } else if (storyFilter < -1) {
            storyFilter = filters.length - 1;
            useFilter();
        } else {
            useFilter();
        }
    }

    /**
     * Lowers alpha by 0.8 each call: 1, 0.8, 0.64 and so on down to about 0.21; the next call
     * gives about 0.17, below 0.2, so alpha returns to 1. The listener must be set here, as it is
     * called without a null check.
     */
    void downAlpha() {
        float alpha = getAlpha();
        alpha *= 0.8f;

        if (alpha < 0.2f) {
            alpha = 1;
            listener.resetAlpha();
        }

        setAlpha(alpha);
    }

    /**
     * From full opacity it jumps to 0.2 and then grows by 1.2 each call, e.g. 0.8 becomes 0.96,
     * which is 0.9 or more, so alpha snaps to 1 and the listener is told.
     */
    void upAlpha() {
        if (getAlpha() == 1) {
            setAlpha(0.2f);
        } else {
            float alpha = getAlpha();
            alpha *= 1.2f;

            if (alpha >= 0.9f) {
                alpha = 1;
                listener.resetAlpha();
            }

            setAlpha(alpha);
        }
    }

    private void useFilter() {
        final Filter filter = filters[storyFilter];
        // The filter runs on a mutable copy, so storyBitmap stays the original for later filters
        // and for reset.
        setImageBitmap(filter.processFilter(storyBitmap.copy(storyBitmap.getConfig(), true)));
    }

    private void resetFilter() {
        storyFilter = -1;
        setImageBitmap(storyBitmap);

        if (listener != null) {
            listener.resetFilter();
        }
    }

    interface StoryImageListener {
        void resetFilter();

        void resetAlpha();
    }
}
