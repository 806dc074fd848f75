/*
 * Touch listener that toggles the player overlay on a finger-down event for a playable video and
 * consumes that event. Any other event, or any touch on a video that is not playable, returns
 * false and is not consumed.
 */
package com.oz.mobile.player;

import android.view.MotionEvent;
import android.view.View;

class OZPlayerFragmentExo$OZToggleTopOverlayOnClickListener implements View.OnTouchListener {
    final  OZPlayerFragmentExo fragment;


    OZPlayerFragmentExo$OZToggleTopOverlayOnClickListener(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && this.fragment.isPlayable()) {
            this.fragment.playerView.toggleOverlay();
            return true;
        }
        return false;
    }
}
