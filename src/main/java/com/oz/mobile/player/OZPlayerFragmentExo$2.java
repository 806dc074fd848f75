/*
 * Shows the playback error overlay, with false as its second argument, and then calls
 * hideOtherThanError on the fragment.
 */
package com.oz.mobile.player;

class OZPlayerFragmentExo$2 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$2(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showErrorOverlay("PLAYBACK_ERROR", Boolean.valueOf(false));
        this.fragment.hideOtherThanError();
    }
}
