/*
 * Delivers a list of Channel objects; the list is kept by reference and passed through unchanged.
 */
package com.oz.mobile.event;

import com.oz.api.data.Channel;

import java.util.ArrayList;

public class OZUpdateChannelsListEvent {

    private ArrayList<Channel> channels;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public OZUpdateChannelsListEvent(ArrayList<Channel> channels) {
        this.channels = channels;
    }
}
