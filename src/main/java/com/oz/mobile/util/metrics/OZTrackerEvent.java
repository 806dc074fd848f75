/*
 * A process-wide singleton holding one string: setContext replaces it and getContext returns the
 * latest value, so readers only ever see the most recent location.
 */
package com.oz.mobile.util.metrics;

/**
 * Where playback was started from (the screen or list), kept for the playback records.
 */
public class OZTrackerEvent {

    private static final OZTrackerEvent INSTANCE = new OZTrackerEvent();

    private String context = "";

    public static OZTrackerEvent getInstance() {
        return INSTANCE;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
