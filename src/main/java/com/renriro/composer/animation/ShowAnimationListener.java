/*
 * Keeps the owning SlideVisibilityAnimator's state in step with a show slide, SHOWING on start and
 * SHOWN on end.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShowAnimationListener extends AnimatorListenerAdapter {
    private SlideVisibilityAnimator owner;

    ShowAnimationListener(SlideVisibilityAnimator owner) {
        this.owner = owner;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Android calls onAnimationEnd after a cancel too, so a show that is cut short still
        // leaves the state SHOWN.
        owner.state = ViewAnimationState.SHOWN;
        if (owner.host != null) {
            ViewAnimationState endState = ViewAnimationState.SHOWN;
        }
    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.state = ViewAnimationState.SHOWING;
    }
}
