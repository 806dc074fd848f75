/*
 * Click handler that, during remote playback with a stream URL, loads that URL on the remote
 * player at the current player position, cut to an int, with the current media type. Otherwise it
 * does nothing.
 */
package com.oz.mobile.player;

import android.view.View;

class OZPlayerFragmentExo$OZAddToPlaylistOnClickListener implements View.OnClickListener {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$OZAddToPlaylistOnClickListener(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.mLocation == OZPlayerFragmentExo.PlaybackLocation.REMOTE && this.fragment.streamURL != null) {
            this.fragment.loadRemoteMedia(this.fragment.streamURL, (int) this.fragment.playerPosition, true, this.fragment.currentMediaType);
        }
    }
}
