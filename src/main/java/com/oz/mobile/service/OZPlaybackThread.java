/*
 * Worker that turns the event's stream-URL link into a playable URL through OZAPI2. Channel events
 * read the link from the slot and report against the slot. Other events use the event's own link
 * and video, filling in the singleton's channel when the video has none. Failures post either a
 * not-playable OZStartPlaybackEvent2 or an OZStreamNotFound. A lookup that comes back empty is
 * also reported to OZTracker.
 */
package com.oz.mobile.service;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Slot;
import com.oz.api.data.StreamUrl;
import com.oz.api.data.Video;
import com.oz.mobile.event.OZStartPlaybackEvent2;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.event.OZStreamNotFound;
import com.oz.mobile.util.metrics.OZTracker;

import de.greenrobot.event.EventBus;

/**
 * Resolves the real stream URL over the network, off the main thread. It reports the outcome as a
 * sticky EventBus event, which the player screen takes when it registers, however late.
 */
class OZPlaybackThread extends Thread {

    final OZPlaybackService2 service;
    private final OZStartPlaylistExecutorEvent2 event;

    public OZPlaybackThread(OZPlaybackService2 service, OZStartPlaylistExecutorEvent2 event) {
        super();
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            if (event.getChannel() != null) {
                Channel channel = event.getChannel();
                Slot slot = event.getSlot();
                Video video = slot.getVideo();
                // A channel the user cannot play ends here with a failure event keyed on the
                // video, and no lookup is made.
                if (channel.getUserInfo().isPlayable()) {
                    String streamUrlUrl = slot.getLinks().getStreamUrl();
                    // An empty link leaves nothing to resolve, so a failure is posted without
                    // calling the API or the tracker.
                    if (!streamUrlUrl.equals("")) {
                        StreamUrl streamUrl = OZAPI2.getStreamUrlUsingUrl(streamUrlUrl);
                        // The lookup counts as failed when it returns null, or a null or empty
                        // URL; only this case is tracked as a playback error.
                        if (streamUrl == null || streamUrl.getUrl() == null || streamUrl.getUrl().isEmpty()) {
                            EventBus.getDefault().postSticky(new OZStartPlaybackEvent2(slot, "", false));
                            OZTracker.trackPlayBackError(video, channel);
                        } else {
                            EventBus.getDefault().postSticky(new OZStartPlaybackEvent2(slot, streamUrl.getUrl(), true));
                        }
                    } else {
                        EventBus.getDefault().postSticky(new OZStartPlaybackEvent2(slot, "", false));
                    }
                } else {
                    EventBus.getDefault().postSticky(new OZStartPlaybackEvent2(video, "", false));
                }
            } else {
                String streamUrlUrl = event.getStreamUrlUrl();
                Video video = event.getVideo();
                // The channel has to be filled in before the playability check below, which
                // dereferences it.
                video.setChannel((video.getChannel() != null ? video.getChannel() : OZDataSingleton2.getInstance().getChannel()));
                // streamUrlUrl must be non-null, because equals is called on it.
                if (video.getChannel().getUserInfo().isPlayable() && !streamUrlUrl.equals("")) {
                    StreamUrl streamUrl = OZAPI2.getStreamUrlUsingUrl(streamUrlUrl);
                    if (streamUrl.getUrl() == null || streamUrl.getUrl().isEmpty()) {
                        final StringBuilder message = new StringBuilder();
                        message.append("Playback url for ").append(streamUrlUrl).append(" could not be played ");
                        EventBus.getDefault().postSticky(new OZStreamNotFound(null));
                        OZTracker.trackPlayBackError(video, video.getChannel());
                    } else {
                        EventBus.getDefault().postSticky(new OZStartPlaybackEvent2(video, streamUrl.getUrl(), true));
                    }
                } else {
                    EventBus.getDefault().postSticky(new OZStartPlaybackEvent2(video, "", false));
                }
            }
        } catch (Exception e) {
            EventBus.getDefault().postSticky(new OZStreamNotFound());
            if (event.getVideo() != null) {
                OZTracker.trackPlayBackError(event.getVideo(), event.getVideo().getChannel());
            }
        }
    }
}
