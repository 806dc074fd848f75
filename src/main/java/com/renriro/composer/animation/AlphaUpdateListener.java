/*
 * Copies each animated Float onto the alpha of the owning FadeScaleAnimator's view on every frame.
 */
package com.renriro.composer.animation;

import android.animation.ValueAnimator;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private FadeScaleAnimator owner;

    AlphaUpdateListener(FadeScaleAnimator owner) {
        this.owner = owner;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        this.owner.view.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
    }
}
