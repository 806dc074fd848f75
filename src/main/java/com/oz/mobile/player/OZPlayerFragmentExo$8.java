/*
 * Reverses the preview view changes: hides the preview image, shows the orientation icon, seekbar,
 * bar container and surface view again, and hides the error overlay.
 */
package com.oz.mobile.player;

import com.oz.eon.footballtv.R;

class OZPlayerFragmentExo$8 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$8(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override  // java.lang.Runnable
    public void run() {
        this.fragment.aQuery.id(R.id.video_preview).gone();
        this.fragment.aQuery.id(R.id.orientationIcon).visible();
        this.fragment.aQuery.id(R.id.seekbar).visible();
        this.fragment.aQuery.id(R.id.bar_container).visible();
        this.fragment.aQuery.id(R.id.surface_view).visible();
        this.fragment.hideErrorOverlay();
    }
}
