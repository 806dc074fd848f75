package com.oz.mobile.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZBaseActivity;

/**
 * The player screen. It hosts OZPlayerFragmentExo for what OZPlaybackService2 puts in the intent:
 * CHANNEL, or VIDEO with its POSTER (then the video's channel is played); SCHEDULE_ITEM, the slot,
 * and PLAYABLE_VIDEO. The fragment plays once OZPlaybackThread has resolved the stream URL.
 * Landscape playback hides the toolbar.
 */
public class OZPlayerActivity extends OZBaseActivity {

    private Toolbar toolbar;
    private Video currentVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The moments list tells the player screen by this title.
        setTitle(R.string.player);

        Intent intent = getIntent();
        Channel channel = intent.getParcelableExtra("CHANNEL");
        Slot slot = intent.getParcelableExtra("SCHEDULE_ITEM");
        Video video = intent.getParcelableExtra("VIDEO");
        // A channel's slot names the video.
        if (video == null && slot != null) {
            video = slot.getVideo();
        }
        currentVideo = video;
        // Outside a channel's screen, the video's own channel is the one played.
        if (channel == null && video != null) {
            channel = video.getChannel();
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.player_container, OZPlayerFragmentExo.newInstance(channel, video, slot,
                            intent.getBooleanExtra("PLAYABLE_VIDEO", false)))
                    .commit();
        }
    }

    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public void updateCurrentVideo(Video video) {
        currentVideo = video;
    }
}
