package com.oz.mobile.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.util.OZUtils;

/**
 * The detail box under the player: the details of the video that plays.
 */
public class OZPlayerVideoInfo extends LinearLayout {

    private OZPlayerFragmentExo playerFragment;

    public OZPlayerVideoInfo(Context context) {
        super(context);
    }

    public OZPlayerVideoInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OZPlayerVideoInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(OZPlayerFragmentExo playerFragment) {
        this.playerFragment = playerFragment;
    }

    /**
     * Shows the video's running time; a video of no known length shows none.
     */
    public void setDetailsData(Video video) {
        TextView description = (TextView) findViewById(R.id.video_description);
        description.setText(video.getDuration() > 0 ? OZUtils.formatDuration(video.getDuration()) : "");
    }
}
