package com.oz.mobile.player;

/**
 * The media player's playback position in milliseconds, as the streamer reads it.
 */
public class OZMediaPlayerEvent {

    public long position;

    public OZMediaPlayerEvent(long position) {
        this.position = position;
    }
}
