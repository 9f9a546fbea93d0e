package com.ralvilin.android.ui.graphics;

import android.view.View;

import x.dt.a;
import x.s.x_2;

/**
 * A page at position 0 is full size. Other pages shrink linearly to half size at one page away and
 * stay at half beyond that. Midpoints use integer division, so a width of 101 gives 50.
 */
public final class ScalePageTransformer implements x_2.f {
    private final int gravity;

    public ScalePageTransformer(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position == 0) {
            a.j(view, view.getMeasuredWidth() / 2);
            a.k(view, view.getMeasuredHeight() / 2);
            a.h(view, 1f);
            a.i(view, 1f);
        } else {
            // Rounded to three decimals. Position 0.3333 gives 1 - 0.16665 = 0.83335, stored as
            // 0.833. Position ±1 or beyond gives 0.5.
            float scaleFactor = Math.round((1000 * (1f - Math.min(Math.abs(position), 1f) / 2f))) / 1000f;
            // gravity 1 and 2 pin the horizontal pivot to opposite edges depending on the page side
            switch (gravity) {
                case 1:
                    if (position < 0) {
                        a.j(view, view.getMeasuredWidth());
                    } else {
                        a.j(view, 0);
                    }
                    break;
                case 2:
                    if (position < 0) {
                        a.j(view, 0);
                    } else {
                        a.j(view, view.getMeasuredWidth());
                    }
                    break;
                default:
                    a.j(view, view.getMeasuredWidth() / 2);
                    break;
            }
            a.k(view, view.getMeasuredHeight() / 2);
            a.h(view, scaleFactor);
            a.i(view, scaleFactor);
        }
    }
}
