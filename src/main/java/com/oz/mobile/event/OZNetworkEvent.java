package com.oz.mobile.event;

/**
 * Event fired when there is a network connectivity change
 */
public class OZNetworkEvent {

    /**
     * The constructor always overwrites this default.
     */
    private boolean isNetworkAvailable = false;

    public OZNetworkEvent(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }
}
