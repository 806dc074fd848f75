/*
 * Optionally carries a Channel. The no-argument constructor leaves it null, so the getter can
 * return null.
 */
package com.oz.mobile.event;

import com.oz.api.data.Channel;

public class OZFollowListUpdated {

    private Channel channel;

    public OZFollowListUpdated() {
    }

    public OZFollowListUpdated(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
