/*
 * Five states of a show or hide animation; from UNKNOWN, FadeScaleAnimator may run either
 * direction.
 */
package com.renriro.composer.animation;

public enum ViewAnimationState {
    HIDING,
    SHOWING,
    HIDDEN,
    SHOWN,
    UNKNOWN
}
