/*
 * Click handler that flips subtitles by passing the negation of the fragment's subtitlesEnabled
 * flag to toggleSubtitles.
 */
package com.oz.mobile.player;

import android.view.View;

class OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener implements View.OnClickListener {
    final  OZPlayerFragmentExo fragment;


    OZPlayerFragmentExo$OZToggleSubtitlesOnclickListener(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.toggleSubtitles(!this.fragment.subtitlesEnabled);
    }
}
