package com.ralvilin.android.util;

import x.ds.a;

/**
 * Every callback is empty, so subclasses override only the ones they need.
 */
public class SimpleAnimatorListener implements a.a_2 {
    @Override
    public void onAnimationStart(a animation) {

    }

    @Override
    public void onAnimationEnd(a animation) {

    }

    @Override
    public void onAnimationRepeat(a animation) {

    }
}
