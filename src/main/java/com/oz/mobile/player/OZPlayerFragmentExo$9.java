/*
 * Starts the loading animation. It makes the info loading indicator visible (0 is View.VISIBLE),
 * sets the light preloader animation as its background, starts that drawable and keeps it in the
 * fragment's preloadAnimation field.
 */
package com.oz.mobile.player;

import android.graphics.drawable.AnimationDrawable;

import com.oz.eon.footballtv.R;

class OZPlayerFragmentExo$9 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$9(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.infoLoadingIndicator.setVisibility(0);
        this.fragment.infoLoadingIndicator.setBackgroundResource(R.drawable.preloader_animation_light);
        this.fragment.preloadAnimation = (AnimationDrawable)this.fragment.infoLoadingIndicator.getBackground();
        this.fragment.preloadAnimation.start();
    }
}
