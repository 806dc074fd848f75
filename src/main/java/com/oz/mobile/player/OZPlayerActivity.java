package com.oz.mobile.player;

import com.oz.api.data.Video;

/** TEMPORARY local placeholder (not committed): the player issue writes this. */
public class OZPlayerActivity extends android.support.v7.app.AppCompatActivity {
    public Video getCurrentVideo() { return null; }
    public void updateCurrentVideo(Video video) { }
    public void setToolbarVisibility(int visibility) { }
}
