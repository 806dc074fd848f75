/*
 * Hides the clips tooltip view by setting it gone through the fragment's aQuery field.
 */
package com.oz.mobile.player;

import com.oz.eon.footballtv.R;

class OZPlayerFragmentExo$3 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$3(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.aQuery.id(R.id.clips_tooltip).gone();
    }
}
