/*
 * Switches the player area to a still preview. It loads the video's poster into the preview image,
 * hides the orientation icon, seekbar, bar container and surface view, and sizes the preview to
 * the full display width. It then shows the add-to-playlist button for remote playback of a
 * playable video; otherwise it displays why playback is disabled.
 */
package com.oz.mobile.player;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

class OZPlayerFragmentExo$7 implements Runnable {
    final  OZPlayerFragmentExo fragment;

    OZPlayerFragmentExo$7(OZPlayerFragmentExo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The image call gets an empty URL when there is no video or no poster, or when the
        // transform throws.
        String posterUrl = "";
        try {
            if(this.fragment.video != null && !this.fragment.video.getPosterUrl().isEmpty()) {
                posterUrl = OZCloudinaryUtil.transform(this.fragment.video.getPosterUrl(), "w_400");
            }
        } catch(Exception e) {
        }

        this.fragment.aQuery.id(R.id.video_preview).image(posterUrl, true, true, 0, 0, null, -2);
        this.fragment.aQuery.id(R.id.orientationIcon).gone();
        this.fragment.aQuery.id(R.id.seekbar).gone();
        this.fragment.aQuery.id(R.id.bar_container).gone();
        this.fragment.aQuery.id(R.id.surface_view).gone();
        this.fragment.displaySize = OZUtils.getDisplaySize(this.fragment.context);
        // 0.5625 is 9/16, so a display 1080 pixels wide gives a preview 607 pixels high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.fragment.displaySize.x, ((int)(((float)this.fragment.displaySize.x) * 0.5625f)));
        ((ImageView)this.fragment.contentView.findViewById(R.id.video_preview)).setLayoutParams(params);
        if(this.fragment.mLocation == OZPlayerFragmentExo.PlaybackLocation.REMOTE && this.fragment.isPlayable) {
            this.fragment.aQuery.id(R.id.chromecast_add_to_playlist).visible().clicked(new OZPlayerFragmentExo$OZAddToPlaylistOnClickListener(fragment));
        } else {
            this.fragment.displayPlaybackDisabledReason();
        }
    }
}
