package com.oz.mobile.event;

import com.oz.api.data.Video;

/**
 * Event fired when refreshing video list is requested
 */
public class OZRefreshListViewEvent {

    private Video video;

    /**
     * The empty constructor leaves the video null.
     */
    public OZRefreshListViewEvent() {

    }

    public OZRefreshListViewEvent(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
