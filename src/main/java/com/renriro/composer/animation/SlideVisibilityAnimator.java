/*
 * Slides a view in or out by animating its bottom margin between minus its height and 0.
 * MarginUpdateListener applies each frame. ShowAnimationListener and HideAnimationListener write
 * the state field, which show and hide read to decide whether to act. Only one animator is kept,
 * so a newer call cancels a running one that goes the other way.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

public final class SlideVisibilityAnimator {
    final View view;
    @VisibleForTesting
    ViewAnimationState state = ViewAnimationState.SHOWN;
    ComposerHost host;
    @VisibleForTesting
    private Animator.AnimatorListener showListener = new ShowAnimationListener(this);
    @VisibleForTesting
    private Animator.AnimatorListener hideListener = new HideAnimationListener(this);
    @VisibleForTesting
    private ValueAnimator.AnimatorUpdateListener updateListener = new MarginUpdateListener(this);
    private ObjectAnimator currentAnimator;

    public SlideVisibilityAnimator(View view) {
        this.view = view;
    }

    public final void setHost(ComposerHost host) {
        this.host = host;
    }

    public final void show(boolean animated) {
        // Cancelling a hide runs its end callback, which sets HIDDEN, so the check below then
        // starts the show; in SHOWING or SHOWN nothing happens.
        if (state == ViewAnimationState.HIDING && currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (state == ViewAnimationState.HIDDEN) {
            // The slide goes from fully tucked below, at minus the height, back to a margin of 0.
            currentAnimator = ObjectAnimator.ofFloat(view, "layout_marginBottom", new float[]{(float) (-this.view.getHeight()), 0.0f});
            // Passing animated = false gives a duration of 0, so the view jumps to the end value
            // while the listeners still fire.
            currentAnimator.setDuration(animated ? 350 : 0);
            currentAnimator.setInterpolator(new FastOutSlowInInterpolator());
            currentAnimator.addUpdateListener(updateListener);
            currentAnimator.addListener(showListener);
            currentAnimator.start();
        }
    }

    public final void hide() {
        // This mirrors show: a running show is cancelled, its end callback sets SHOWN, and the
        // hide below then runs.
        if (state == ViewAnimationState.SHOWING && currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (state == ViewAnimationState.SHOWN) {
            currentAnimator = ObjectAnimator.ofFloat(view, "layout_marginBottom", new float[]{0.0f, (float) (-this.view.getHeight())});
            // Unlike show, hide always animates for 350 ms.
            currentAnimator.setDuration(350);
            currentAnimator.setInterpolator(new FastOutSlowInInterpolator());
            currentAnimator.addUpdateListener(updateListener);
            currentAnimator.addListener(hideListener);
            currentAnimator.start();
        }
    }
}
