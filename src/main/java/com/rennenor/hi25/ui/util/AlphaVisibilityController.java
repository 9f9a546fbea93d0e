/*
 * Shows and hides one view by fading its alpha, or by setting it at once when animation is off.
 * Each animated request cancels any running fade, then either snaps alpha when nothing needs to
 * move or runs a ValueAnimator from the current alpha to 1 or 0. The animator's listeners keep the
 * state field and the view's visibility in step, making the view VISIBLE when a fade starts and
 * INVISIBLE after a fade-out ends. The state lets a repeated request in the same direction leave
 * the running fade alone.
 */
package com.rennenor.hi25.ui.util;

import android.view.View;

import com.ralvilin.android.util.SimpleAnimatorListener;

import android.animation.ValueAnimator;
import android.animation.Animator;
import android.view.ViewPropertyAnimator;

public class AlphaVisibilityController
{

    /**
     * Tracks which way a fade is running so that same-direction requests can be ignored; it
     * returns to IDLE when a fade ends or is replaced.
     */
    private enum State
    {
        IDLE, ANIMATING_IN, ANIMATING_OUT
    }

    private final View view;
    private ViewPropertyAnimator currentAnimation;
    private ValueAnimator currentAnimator;

    private State state = State.IDLE;

    public AlphaVisibilityController(final View view) {
        this.view = view;
    }

    public void setVisible(final boolean visible, final boolean animation) {
        // Uses a default fade of 250 milliseconds.
        setVisible(visible, animation, 250);
    }

    public void setVisible(final boolean visible, final boolean animation, final long duration) {
        if (!animation) {
            cancelAnimation();
            this.state = State.IDLE;
            this.view.setAlpha(visible ? 1.0f : 0.0f);
            this.view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        // A second show while fading in, or hide while fading out, returns early so the running
        // fade is not restarted from its current alpha.
        if (state == State.ANIMATING_IN && visible) {
            return;
        }

        if (state == State.ANIMATING_OUT && !visible) {
            return;
        }

        cancelAnimation();
        final float targetValue = visible ? 1.0f : 0.0f;
        // Already shown and idle: alpha is simply set to 1 with no fade.
        if (visible && view.getVisibility() == View.VISIBLE && state == State.IDLE) {
            this.view.setAlpha(targetValue);
            this.state = State.IDLE;
            return;
        }
        // Hiding a view that is not VISIBLE only sets alpha to 0, so no fade-out is run on
        // something already off screen.
        if (!visible && view.getVisibility() != View.VISIBLE) {
            this.view.setAlpha(targetValue);
            this.state = State.IDLE;
            return;
        }
        // Starting from the current alpha lets a reversed request continue smoothly, e.g. a hide
        // at alpha 0.4 fades 0.4 to 0 over the full duration.
        final ValueAnimator animator = ValueAnimator.ofFloat(this.view.getAlpha(), targetValue);
        animator.setDuration(duration);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // The view must be VISIBLE for a fade-in to be seen, since it may start INVISIBLE.
                AlphaVisibilityController.this.view.setVisibility(View.VISIBLE);
                AlphaVisibilityController.this.state = (visible ? State.ANIMATING_IN : State.ANIMATING_OUT);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                AlphaVisibilityController.this.currentAnimation = null;
                AlphaVisibilityController.this.currentAnimator = null;
                AlphaVisibilityController.this.state = State.IDLE;
                // INVISIBLE is applied only after a fade-out finishes, so the fade stays drawn
                // until alpha reaches 0.
                if (!visible) {
                    AlphaVisibilityController.this.view.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                AlphaVisibilityController.this.view.setAlpha((float)animation.getAnimatedValue());
                AlphaVisibilityController.this.view.invalidate();
            }
        });
        this.currentAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (this.currentAnimation != null) {
            this.currentAnimation.cancel();
            this.currentAnimation = null;
        }
        if (this.currentAnimator != null) {
            // Listeners are removed before cancel so the old animator's end callback cannot reset
            // state or hide the view after a newer request has started.
            this.currentAnimator.removeAllListeners();
            this.currentAnimator.cancel();
            this.currentAnimator = null;
        }
    }
}
