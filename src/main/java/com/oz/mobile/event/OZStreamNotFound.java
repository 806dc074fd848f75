/*
 * Reports a missing stream together with an OZPlaybackError that receivers can inspect.
 */
package com.oz.mobile.event;

import com.oz.api.data.OZPlaybackData;

public class OZStreamNotFound {

    private OZPlaybackData.OZPlaybackError playbackError;

    public OZStreamNotFound() {
        // OZPlaybackError is an inner class, so a fresh OZPlaybackData instance is created to own
        // the empty error.
        this.playbackError  = new OZPlaybackData().new OZPlaybackError();
    }

    public OZStreamNotFound(OZPlaybackData.OZPlaybackError playbackError) {
        this.playbackError = playbackError;
    }

    public OZPlaybackData.OZPlaybackError getPlaybackError() {
        return playbackError;
    }
}
