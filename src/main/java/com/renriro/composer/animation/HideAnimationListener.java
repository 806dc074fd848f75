/*
 * Keeps the owning SlideVisibilityAnimator's state in step with a hide slide, HIDING on start and
 * HIDDEN on end.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HideAnimationListener extends AnimatorListenerAdapter {
    private SlideVisibilityAnimator owner;

    HideAnimationListener(SlideVisibilityAnimator owner) {
        this.owner = owner;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Android calls onAnimationEnd after a cancel too, so a hide that is cut short still
        // leaves the state HIDDEN.
        owner.state = ViewAnimationState.HIDDEN;
        if (owner.host != null) {
            ViewAnimationState endState = ViewAnimationState.HIDDEN;
        }
    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.state = ViewAnimationState.HIDING;
    }
}
