package com.oz.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.oz.mobile.event.OZConcurrentStreamsEvent;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZUpdateNowPlayingEvent;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.util.HttpAuthorizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stubserver.PusherAuthServer;
import stubserver.PusherServer;

@RunWith(RobolectricTestRunner.class)
public class OZPusherManagerTest {

    /** Receives the app events the manager posts. */
    public static class Receiver {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

        public void onEvent(OZConcurrentStreamsEvent event) { events.add(event); }

        public void onEvent(OZLiveEventEndedEvent event) { events.add(event); }

        public void onEvent(OZUpdateNowPlayingEvent event) { events.add(event); }
    }

    private final Receiver receiver = new Receiver();

    @BeforeClass
    public static void startServers() throws Exception {
        PusherServer.start();
        PusherAuthServer.start();
    }

    @AfterClass
    public static void stopServers() {
        OZPusherManager.INSTANCE.disconnect();
        PusherAuthServer.stop();
        PusherServer.stop();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(receiver);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(receiver);
    }

    private static void awaitSubscribers(String channel, int count) throws InterruptedException {
        for (int i = 0; i < 100 && PusherServer.subscribers(channel) < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, PusherServer.subscribers(channel));
    }

    @SuppressWarnings("unchecked")
    private <T> T next(Class<T> type) throws InterruptedException {
        for (Object event; (event = receiver.events.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) {
                return (T) event;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void playbackOnAnotherDeviceOfTheAccountReportsItsName() throws Exception {
        OZPusherManager.INSTANCE.connect(RuntimeEnvironment.getApplication(), "u1");
        awaitSubscribers("private-user-u1", 1);

        Pusher other = new Pusher(PusherServer.KEY, new PusherOptions().setHost("127.0.0.1")
                .setWsPort(PusherServer.PORT).setEncrypted(false)
                .setAuthorizer(new HttpAuthorizer("http://127.0.0.1:" + PusherAuthServer.PORT + "/pusher/auth")));
        other.connect();
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        PrivateChannel channel = other.subscribePrivate("private-user-u1", new PrivateChannelEventListener() {
            @Override public void onEvent(String channelName, String eventName, String data) { heard.add(data); }

            @Override public void onSubscriptionSucceeded(String channelName) { }

            @Override public void onAuthenticationFailure(String message, Exception e) { }
        }, "client-playback-started");
        awaitSubscribers("private-user-u1", 2);
        channel.trigger("client-playback-started",
                "{\"deviceName\":\"Living room tablet\",\"videoId\":\"v1\",\"channelId\":\"c1\"}");

        assertEquals("Living room tablet", next(OZConcurrentStreamsEvent.class).getDeviceName());

        // and this device's own playback reaches the other one
        OZPusherManager.INSTANCE.triggerEvent("client-playback-started", "{\"deviceName\":\"Phone\"}");
        assertEquals("{\"deviceName\":\"Phone\"}", heard.poll(5, TimeUnit.SECONDS));
        other.disconnect();
    }

    @Test
    public void endedLiveEventIsReportedWithItsSlot() throws Exception {
        OZPusherManager.INSTANCE.connect(RuntimeEnvironment.getApplication(), "u2");
        OZPusherManager.INSTANCE.subcribeToChannel("slot-1", new String[] { "live-event-ended" }, false);
        awaitSubscribers("slot-1", 1);

        PusherServer.slotEnded(new JSONObject("{\"id\":\"slot-1\",\"channelId\":\"c1\",\"type\":\"live\"}"),
                new JSONObject("{\"id\":\"slot-2\",\"channelId\":\"c1\"}"));

        OZLiveEventEndedEvent event = next(OZLiveEventEndedEvent.class);
        assertEquals("slot-1", event.getSlot().getId());
        assertEquals("live", event.getSlot().getType());
    }

    @Test
    public void nowPlayingChangeCarriesPreviousAndNewSlot() throws Exception {
        OZPusherManager.INSTANCE.connect(RuntimeEnvironment.getApplication(), "u3");
        OZPusherManager.INSTANCE.subcribeToChannel("c2", new String[] { "now-playing-updated" }, false);
        awaitSubscribers("c2", 1);

        PusherServer.slotEnded(new JSONObject("{\"id\":\"slot-3\",\"channelId\":\"c2\"}"),
                new JSONObject("{\"id\":\"slot-4\",\"channelId\":\"c2\"}"));

        OZUpdateNowPlayingEvent event = next(OZUpdateNowPlayingEvent.class);
        assertNotNull(event.getSlots());
        assertEquals("slot-3", event.getSlots().get(0).getId());
        assertEquals("slot-4", event.getSlots().get(1).getId());
    }
}
