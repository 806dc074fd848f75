/*
 * Holds one final stream URL string supplied at construction, with no setter.
 */
package com.oz.mobile.event;

public class OZDuplicateSessionEvent {

    private final String streamUrl;

    public OZDuplicateSessionEvent(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
