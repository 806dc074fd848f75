/*
 * Wraps one Channel that is fixed at construction and exposed read-only through a getter.
 */
package com.oz.mobile.event;

import com.oz.api.data.Channel;

public class OZChannelUpdatedEvent {
    private Channel channel;

    public OZChannelUpdatedEvent(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

}
