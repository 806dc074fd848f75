/*
 * Click handler that flips the player view's forced orientation through toggleForcedOrientation
 * and keeps no state of its own.
 */
package com.oz.mobile.player;

import android.view.View;

class OZPlayerFragmentExo$OZToggleOrientationOnClickListener implements View.OnClickListener {
    final  OZPlayerFragmentExo fragment;


    OZPlayerFragmentExo$OZToggleOrientationOnClickListener(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.playerView.toggleForcedOrientation();
    }
}
