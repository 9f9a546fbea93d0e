/*
 * An editable text element for a story. It answers the item contract with fixed values for size,
 * background and scale mode. Scaling it changes the font size instead of the view scale. Once the
 * text is flagged as having emoji, pixel sizes above 128 are refused.
 */
package com.rennenor.hi25.ui.editor;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class StoryText extends AppCompatEditText implements StoryItem {
    private OnTouchListener touchListener;
    private boolean hasEmoji;

    public StoryText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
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
        // ignore it
        return 0;
    }

    @Override
    public int getItemHeight() {
        // ignore it
        return 0;
    }

    @Override
    public boolean isBackground() {
        // ignore it
        return false;
    }

    @Override
    public void setItemScale(final Scale scale) {
        // ignore it
    }

    @Override
    public void doItemScale(final float scale) {
        // Multiplies the current pixel size, e.g. 40px with factor 1.5 becomes 60px, subject to
        // the emoji limit below.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);
    }

    @Override
    public Scale getItemScale() {
        return Scale.DISABLED;
    }

    @Override
    public void setItemTouchListener(final OnTouchListener listener) {
        this.touchListener = listener;
    }

    void setHasEmoji(final boolean hasEmoji) {
        this.hasEmoji = hasEmoji;
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        // The request is dropped and the old size kept, e.g. 100px times 1.5 asks for 150 and
        // stays at 100; other units are not limited.
        if (hasEmoji && unit == TypedValue.COMPLEX_UNIT_PX && size > 128) {
            return;
        }

        super.setTextSize(unit, size);
    }
}
