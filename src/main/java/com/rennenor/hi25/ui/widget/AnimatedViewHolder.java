/*
 * Plays an endless swing animation on one view, and waits until the view has a measured width
 * before starting it. Each start first stops any running or pending animation, and pendingStart
 * marks which waiting start is the current one.
 */
package com.rennenor.hi25.ui.widget;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ralvilin.android.util.UiUtils;

public class AnimatedViewHolder {
	private View view;

	private YoYo.YoYoString animation;

	private Runnable pendingStart;

	// --------------------------------------------------------------------------------------------------------------------------------------
	public AnimatedViewHolder(View view) {
		this.view = view;
	}

	public void startSwingAnimation() {
		stopAnimation();
		pendingStart = new Runnable() {
			@Override
			public void run() {
				// A later start or stopAnimation replaces or clears pendingStart, so an outdated
				// runnable ends here instead of starting a second animation.
				if (pendingStart != this) {
					return;
				}
				// wait until the view has been measured
				if (view.getMeasuredWidth() == 0) {
					UiUtils.runOnUiThread(this);
				} else {
					pendingStart = null;
					// repeat(-1) repeats without end, so the animation runs until stopAnimation.
					animation = YoYo.with(Techniques.Swing).duration(2000).repeat(-1).playOn(view);
				}
			}
		};
		pendingStart.run();
	}

	public void stopAnimation() {
		pendingStart = null;
		if (animation != null) {
			animation.stop();
			animation = null;
		}
	}
}
