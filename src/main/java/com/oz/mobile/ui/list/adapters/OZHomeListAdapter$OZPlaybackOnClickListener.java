/*
 * Starts playback for the tapped row by posting an OZStartPlaylistExecutorEvent2 on the default
 * EventBus. It sets the tracker context to "Home" and stops the currently playing moment first. A
 * slot entry posts its channel and slot. A moment entry posts the moment's video together with
 * that video's stream URL. Without a connection, it only shows the no-network toast.
 */
package com.oz.mobile.ui.list.adapters;

import android.view.View;
import android.widget.Toast;

import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.metrics.OZTrackerEvent;

import de.greenrobot.event.EventBus;

class OZHomeListAdapter$OZPlaybackOnClickListener implements View.OnClickListener {
    final OZHomeListAdapter adapter;

    OZHomeListAdapter$OZPlaybackOnClickListener(OZHomeListAdapter adapter) {
        this.adapter = adapter;
    }

        @Override
        public void onClick(View v) {
            if (OZNetworkMonitor.isConnected(adapter.context)) {
                OZTrackerEvent.getInstance().setContext("Home");

                // Stopping the autoplaying moment first keeps two videos from playing at once when
                // the new playlist starts.
                adapter.stopCurrentMoment(false, false);

                // A slot row plays the slot on its own channel.
                if (adapter.getItem((Integer) v.getTag()).getSlot() != null) {
                    // The tag holds the row position written during binding. getItem uses it to
                    // fetch the same FeedObject the row displays.
                    Slot slot = adapter.getItem((Integer) v.getTag()).getSlot();
                    Channel channel = slot.getChannel();
                    EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(channel, slot));
                } else if (((FeedObject) adapter.getItem((Integer) v.getTag()).getItems().get(0)).getMoment() != null) {
                    Video video = ((FeedObject) adapter.getItem((Integer) v.getTag()).getItems().get(0)).getMoment().getVideo();
                    // The moment's channel is copied onto its video before posting, so the event's
                    // video carries its channel.
                    video.setChannel(((FeedObject) adapter.getItem((Integer) v.getTag()).getItems().get(0)).getMoment().getChannel());

                    String momentUrl = video.getLinks().getStreamUrl();
                    EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(video, momentUrl));
                }
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            }
        }
    }
