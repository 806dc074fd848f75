/*
 * Hides the playback error view by setting its visibility to 8, which is View.GONE.
 */
package com.oz.mobile.player;

class OZPlayerFragmentExo$5 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$5(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.playbackError.setVisibility(8);
    }
}
