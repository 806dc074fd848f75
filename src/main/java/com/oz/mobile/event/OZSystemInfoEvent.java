package com.oz.mobile.event;

/**
 * Immutable event with a key and a value of the streamer's state (progress and debug information).
 */
public class OZSystemInfoEvent {

    private final String key;
    private final String value;

    public OZSystemInfoEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
