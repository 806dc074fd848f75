/*
 * On each frame, writes the animated Float, cut to an int, into the bottom margin of the owning
 * SlideVisibilityAnimator's view, then requests layout so the slide appears.
 */
package com.renriro.composer.animation;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

final class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private SlideVisibilityAnimator owner;

    MarginUpdateListener(SlideVisibilityAnimator owner) {
        this.owner = owner;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the view's layout params to be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) owner.view.getLayoutParams();
        layoutParams.bottomMargin = ((Float) animation.getAnimatedValue()).intValue();
        owner.view.requestLayout();
    }
}
