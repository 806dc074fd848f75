/*
 * Fades a view and fades and scales an image together, in or out, then hands the end of the run to
 * AddPlaceholderListener or RemovePlaceholderListener. The show and hide image animators are built
 * once and reused in every run. animateVisibility picks a direction from the request and the
 * current state, cancels any earlier set and starts a new 100 ms AnimatorSet.
 */
package com.renriro.composer.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.ImageView;

public final class FadeScaleAnimator {
    @VisibleForTesting
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new AlphaUpdateListener(this);
    private final AddPlaceholderListener addPlaceholderListener;
    private final RemovePlaceholderListener removePlaceholderListener;
    @VisibleForTesting
    final View view;
    @VisibleForTesting
    private ImageView imageView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    @Nullable
    @VisibleForTesting
    private AnimatorSet animatorSet;

    public FadeScaleAnimator(View view, ImageView imageView, AddPlaceholderListener addPlaceholderListener, RemovePlaceholderListener removePlaceholderListener) {
        this.view = view;
        this.imageView = imageView;
        this.addPlaceholderListener = addPlaceholderListener;
        this.removePlaceholderListener = removePlaceholderListener;
        // The image goes from alpha 0 to 1 and from scale 0.6 to 1; the 50 ms start delay keeps it
        // a little behind the view fade.
        this.showAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0f, 1.0f}), PropertyValuesHolder.ofFloat("scaleX", new float[]{0.6f, 1.0f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{0.6f, 1.0f})});
        this.showAnimator.setStartDelay(50);
        // This mirrors the show animator: alpha 1 to 0 and scale 1 to 0.6, with no delay.
        this.hideAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{1.0f, 0.0f}), PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 0.6f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 0.6f})});
    }

    public final void animateVisibility(boolean isAboutToAdd, ViewAnimationState animationState) {
        // Showing runs only from HIDING, HIDDEN or UNKNOWN, and hiding only from SHOWING, SHOWN or
        // UNKNOWN; any other pair returns, so asking to add while SHOWN does nothing.
        if (isAboutToAdd && (animationState == ViewAnimationState.HIDING || animationState == ViewAnimationState.HIDDEN || animationState == ViewAnimationState.UNKNOWN)) {
            isAboutToAdd = true;
        } else if (isAboutToAdd || !(animationState == ViewAnimationState.SHOWING || animationState == ViewAnimationState.SHOWN || animationState == ViewAnimationState.UNKNOWN)) {
            return;
        } else {
            isAboutToAdd = false;
        }
        // Cancelling calls the old listener's onAnimationCancel before onAnimationEnd, so its
        // cancelled flag stops its list change.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        this.animatorSet = new AnimatorSet();
        // With a single target value the fade starts from the view's current alpha, so a reversal
        // part-way through carries on from there.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{isAboutToAdd ? 1.0f : 0.0f});
        animator.addUpdateListener(this.alphaUpdateListener);
        this.animatorSet.playTogether(new Animator[]{animator, isAboutToAdd ? this.showAnimator : this.hideAnimator});
        // AnimatorSet.setDuration applies to every child, which gives both animators 100 ms.
        this.animatorSet.setDuration(100);
        // The direction decides which listener changes the item list when the set ends.
        this.animatorSet.addListener(isAboutToAdd ? this.addPlaceholderListener : this.removePlaceholderListener);
        this.animatorSet.start();
    }
}
