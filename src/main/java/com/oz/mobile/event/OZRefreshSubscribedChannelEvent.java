/*
 * Carries the Channel passed at construction and exposes it only through a getter.
 */
package com.oz.mobile.event;

import com.oz.api.data.Channel;

public class OZRefreshSubscribedChannelEvent {

    private Channel channel;

    public OZRefreshSubscribedChannelEvent(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
