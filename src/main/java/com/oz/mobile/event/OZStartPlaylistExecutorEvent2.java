/*
 * Carries what is needed to start a playlist, either a Video with its stream URL or a Channel with
 * a Slot.
 */
package com.oz.mobile.event;

import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;

public class OZStartPlaylistExecutorEvent2 {

    private Video video;
    private Channel channel;
    private Slot slot;
    private String streamUrlUrl;
    private int position;

    /**
     * With this form, channel and slot stay null.
     */
    public OZStartPlaylistExecutorEvent2(Video video, String streamUrlUrl) {
        this.video = video;
        this.streamUrlUrl = streamUrlUrl;
    }

    /**
     * With this form, video and streamUrlUrl stay null.
     */
    public OZStartPlaylistExecutorEvent2(Channel channel, Slot slot) {
        this.channel = channel;
        this.slot = slot;
    }

    public Video getVideo() {
        return video;
    }

    public String getStreamUrlUrl() {
        return streamUrlUrl;
    }

    public Channel getChannel() {
        return channel;
    }

    public Slot getSlot() {
        return slot;
    }

    public int getPosition() {
        return position;
    }
}
