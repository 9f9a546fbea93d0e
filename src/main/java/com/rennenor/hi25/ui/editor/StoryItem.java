/*
 * Common contract for editor elements: a preview lifecycle, an intrinsic size, a scale mode with
 * multiplicative scaling, and a touch listener.
 */
package com.rennenor.hi25.ui.editor;

import android.view.View;

public interface StoryItem {
    void startPreview();

    void stopPreview();

    void releaseItem();

    int getItemWidth();

    int getItemHeight();

    boolean isBackground();

    void setItemScale(final Scale scale);

    void doItemScale(final float scale);

    Scale getItemScale();

    void setItemTouchListener(final View.OnTouchListener listener);

    enum Scale {
        DISABLED,
        FILL,
        CENTER,
        MANUAL
    }
}
