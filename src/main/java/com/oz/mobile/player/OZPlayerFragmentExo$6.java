/*
 * When the video is non-null, passes it to the details view, to the overlay data and to the player
 * activity as the current video. During remote playback with a stream URL, it also shows the
 * add-to-playlist button. A null video leaves everything unchanged.
 */
package com.oz.mobile.player;

import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;

class OZPlayerFragmentExo$6 implements Runnable {
    final  OZPlayerFragmentExo fragment;
    final Video video;


    OZPlayerFragmentExo$6(OZPlayerFragmentExo fragment, Video video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public void run() {
        if(this.video != null) {
            this.fragment.videoDetails.setDetailsData(this.video);
            this.fragment.setOverlayData(this.video);
            ((OZPlayerActivity)this.fragment.getActivity()).updateCurrentVideo(this.video);
            if(this.fragment.mLocation == OZPlayerFragmentExo.PlaybackLocation.REMOTE && this.fragment.streamURL != null) {
                this.fragment.aQuery.id(R.id.chromecast_add_to_playlist).visible().clicked(new OZPlayerFragmentExo$OZAddToPlaylistOnClickListener(fragment));
            }
        }
    }
}
