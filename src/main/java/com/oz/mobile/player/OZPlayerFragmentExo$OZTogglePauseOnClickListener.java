/*
 * Play/pause click handler. If the player is not playing, it starts the player, hides the error
 * overlay, updates the play/pause icon, reports playback start for a non-anonymous user and sends
 * progress message 2. If the player is playing, a live stream finishes the activity, while other
 * content pauses and removes pending progress messages.
 */
package com.oz.mobile.player;

import android.view.View;

import com.oz.api.OZDataSingleton2;

class OZPlayerFragmentExo$OZTogglePauseOnClickListener implements View.OnClickListener {
    final  OZPlayerFragmentExo fragment;


    OZPlayerFragmentExo$OZTogglePauseOnClickListener(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            if(!this.fragment.player.getPlayerControl().isPlaying()) {
                this.fragment.player.getPlayerControl().start();
                this.fragment.hideErrorOverlay();
                this.fragment.togglePlayPauseIcon(false);
                if(!OZDataSingleton2.getInstance().getIsAnonymous()) {
                    this.fragment.triggerPlaybackStartedEvent();
                }

                this.fragment.handler.sendEmptyMessage(2);
                return;
            }

            if(this.fragment.liveStream) {
                this.fragment.getActivity().finish();
            } else {
                this.fragment.pauseVideo();
                this.fragment.handler.removeMessages(2);
            }
        } catch(Exception e) {
        }
    }
}
