/*
 * Shrinks ViewPager pages as they move away from the centred position, so the page at position 0
 * is drawn at full size and pages one or more page widths away are drawn at half size. The gravity
 * given to the constructor only chooses the horizontal pivot for off-centre pages; the vertical
 * pivot is always the view's middle.
 */
package com.ralvilin.android.ui.graphics;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer {
    private final int gravity;

    public ScalePageTransformer(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position == 0) {
            view.setPivotX(view.getMeasuredWidth() / 2);
            view.setPivotY(view.getMeasuredHeight() / 2);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            // The distance is clamped to 1, halved, subtracted from 1 and rounded to three
            // decimals, so position -0.5 gives 0.75 and position 2 gives 0.5.
            float scaleFactor = Math.round((1000 * (1f - Math.min(Math.abs(position), 1f) / 2f))) / 1000f;
            // gravity 1 and 2 pin the horizontal pivot to opposite edges depending on the page side
            switch (gravity) {
                case 1:
                    if (position < 0) {
                        view.setPivotX(view.getMeasuredWidth());
                    } else {
                        view.setPivotX(0);
                    }
                    break;
                case 2:
                    if (position < 0) {
                        view.setPivotX(0);
                    } else {
                        view.setPivotX(view.getMeasuredWidth());
                    }
                    break;
                default:
                    view.setPivotX(view.getMeasuredWidth() / 2);
                    break;
            }
            view.setPivotY(view.getMeasuredHeight() / 2);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
