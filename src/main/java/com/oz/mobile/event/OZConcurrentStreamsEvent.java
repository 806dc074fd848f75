/*
 * Carries a single device name, set once at construction and only read afterwards.
 */
package com.oz.mobile.event;

public class OZConcurrentStreamsEvent {

    private String deviceName;

    public OZConcurrentStreamsEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
