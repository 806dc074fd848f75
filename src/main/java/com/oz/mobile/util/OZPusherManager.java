/*
 * Singleton that holds one realtime client and the user's private account channel, with every
 * public method synchronized on the enum instance. connect first tears down any previous client,
 * then builds the options from string resources, starts the connection and subscribes the account
 * channel. Other channels are added through subcribeToChannel while a client exists. Events from
 * every channel arrive at onEvent, where the JSON is parsed and posted on the default EventBus.
 * Outgoing client events leave only through triggerEvent on the account channel. Once disconnect
 * has cleared both fields, later subscriptions and triggers log a warning and do nothing.
 */
package com.oz.mobile.util;

import android.content.Context;
import android.util.Log;

import com.oz.api.data.Slot;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZConcurrentStreamsEvent;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZUpdateNowPlayingEvent;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The realtime connection (Pusher protocol). Channels deliver the live updates, which are posted on
 * the EventBus from the connection's thread: "live-event-ended" (data: the slot) as
 * OZLiveEventEndedEvent, "now-playing-updated" (data: previousSlot and nowPlayingSlot) as
 * OZUpdateNowPlayingEvent, and another device's "client-playback-started" (data: deviceName) on the
 * account's private channel as OZConcurrentStreamsEvent. Client events are triggered on that
 * account channel.
 */
public enum OZPusherManager implements PrivateChannelEventListener {
    /**
     * The enum's single constant is the process-wide instance every caller shares.
     */
    INSTANCE;

    private static final String TAG = "OZPusherManager";

    /**
     * Null before connect and after disconnect; subcribeToChannel checks it before use.
     */
    private Pusher pusher;
    private PrivateChannel accountChannel;

    /**
     * Connects to the host, port and key of the settings for a signed-in user, and listens on the
     * account's private channel for playback started on the user's other devices.
     */
    public synchronized void connect(Context context, String userId) {
        // Disconnecting first means a second connect, for instance for another user, doesn't leave
        // the old client or its account channel running.
        disconnect();
        // The port goes through parseInt, so a non-numeric resource throws NumberFormatException
        // here; with encryption off, the plain WebSocket port is used.
        PusherOptions options = new PusherOptions()
                .setHost(context.getString(R.string.pusher_host))
                .setWsPort(Integer.parseInt(context.getString(R.string.pusher_port)))
                .setEncrypted(false)
                .setAuthorizer(new HttpAuthorizer(context.getString(R.string.pusher_auth_url)));
        pusher = new Pusher(context.getString(R.string.pusher_key), options);
        pusher.connect();
        // The prefixes combine: userId "42" subscribes "private-user-42". The cast holds because a
        // private subscription returns a PrivateChannel, and with this instance as listener its
        // events reach onEvent.
        accountChannel = (PrivateChannel) subcribeToChannel("user-" + userId,
                new String[] { "client-playback-started" }, true);
    }

    /**
     * Ends the connection for good: a client still trying to reconnect is disconnected once it
     * connects again.
     */
    public synchronized void disconnect() {
        if (pusher == null) {
            return;
        }
        final Pusher old = pusher;
        // The listener captures the old client, not the field, so it still targets that client
        // after pusher is cleared or replaced by a new connect.
        old.getConnection().bind(ConnectionState.CONNECTED, new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange change) {
                old.disconnect();
            }

            @Override
            public void onError(String message, String code, Exception e) {
            }
        });
        // This call ends a live connection now; the listener above fires only on a later change to
        // CONNECTED.
        old.disconnect();
        // Clearing both fields turns subscriptions and triggers into logged no-ops until the next
        // connect.
        pusher = null;
        accountChannel = null;
    }

    /**
     * Listens for the given events on a channel; a private channel gets the "private-" prefix and
     * is authorised by the auth endpoint. A channel already subscribed gets the events added.
     */
    public synchronized Channel subcribeToChannel(String channelName, String[] events, boolean isPrivate) {
        if (pusher == null) {
            Log.w(TAG, "not connected, no subscription to " + channelName);
            return null;
        }
        if (isPrivate) {
            // The prefix is added here, so callers pass the bare name; a name that already has it
            // would get it twice.
            channelName = "private-" + channelName;
        }
        Channel channel = isPrivate ? pusher.getPrivateChannel(channelName) : pusher.getChannel(channelName);
        if (channel == null) {
            // A new subscription uses this instance as listener; a private one is authorised
            // through the HttpAuthorizer set in connect.
            return isPrivate ? pusher.subscribePrivate(channelName, this, events)
                    : pusher.subscribe(channelName, this, events);
        }
        // For an existing channel the events are bound to it, adding them to those it already
        // delivers.
        for (String event : events) {
            channel.bind(event, this);
        }
        return channel;
    }

    /**
     * Sends a client event with JSON data to the user's other devices on the account channel; while
     * the connection is down the event is dropped.
     */
    public synchronized void triggerEvent(String event, String json) {
        // Until the private channel's authorisation succeeds it is not subscribed, so events sent
        // right after connect are dropped with a warning.
        if (accountChannel == null || !accountChannel.isSubscribed()) {
            Log.w(TAG, "account channel not subscribed, " + event + " not sent");
            return;
        }
        try {
            accountChannel.trigger(event, json);
        } catch (IllegalStateException e) {
            Log.w(TAG, "not connected, " + event + " not sent");
        }
    }

    @Override
    public void onEvent(String channelName, String eventName, String data) {
        try {
            // Malformed data, or a missing previousSlot or nowPlayingSlot, throws JSONException,
            // which is logged below, and no event is posted.
            JSONObject json = new JSONObject(data);
            if ("live-event-ended".equals(eventName)) {
                EventBus.getDefault().post(new OZLiveEventEndedEvent(new Slot().parse(json, false)));
            } else if ("client-playback-started".equals(eventName)) {
                // optString doesn't throw when deviceName is absent, so this event is still
                // posted.
                EventBus.getDefault().post(new OZConcurrentStreamsEvent(json.optString("deviceName")));
            } else if ("now-playing-updated".equals(eventName)) {
                // The order is fixed: index 0 is the previous slot and index 1 the slot now
                // playing.
                ArrayList<Slot> slots = new ArrayList<Slot>();
                slots.add(new Slot().parse(json.getJSONObject("previousSlot"), false));
                slots.add(new Slot().parse(json.getJSONObject("nowPlayingSlot"), false));
                EventBus.getDefault().post(new OZUpdateNowPlayingEvent(slots));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad data for " + eventName + " on " + channelName, e);
        }
    }

    @Override
    public void onSubscriptionSucceeded(String channelName) {
        Log.d(TAG, "subscribed to " + channelName);
    }

    @Override
    public void onAuthenticationFailure(String message, Exception e) {
        // A failed authorisation only logs; the channel stays unsubscribed, so for the account
        // channel triggerEvent drops its events.
        Log.e(TAG, "channel authorisation failed: " + message, e);
    }
}
