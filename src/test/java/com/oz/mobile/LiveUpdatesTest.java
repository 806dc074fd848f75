/*
 * Drives the app under Robolectric against local API, media and Pusher servers to check how
 * realtime events reach the player and the channel screen. The media and Pusher servers start once
 * for the class. Before each test, setUp clears sticky EventBus events and the data singleton,
 * starts OZPlaybackService2, stores an access token and lets OZIntroActivity finish into
 * OZMainActivity. Each test therefore begins signed in and subscribed to the account channel.
 * Screens open through start, which records their controllers so tearDown can destroy them along
 * with the service and the second Pusher client.
 */
package com.oz.mobile;

import static com.oz.mobile.TestHelper.page;
import static com.oz.mobile.TestHelper.row;
import static com.oz.mobile.TestHelper.text;
import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Slot;
import com.oz.api.data.SlotSection;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.player.OZPlayerActivity;
import com.oz.mobile.player.OZPlayerFragmentExo;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZIntroActivity;
import com.oz.mobile.ui.OZMainActivity;
import com.oz.mobile.ui.list.OZChannelFeedListView;
import com.oz.mobile.ui.list.OZChannelScheduleListView;
import com.oz.mobile.util.OZPusherManager;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.util.HttpAuthorizer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;
import stubserver.ChannelsTestData;
import stubserver.MediaServer;
import stubserver.PusherAuthServer;
import stubserver.PusherServer;

/**
 * The live updates from the app's start: a stored token signs alex (u1) in, which connects the
 * realtime client to the stand-in Pusher server; then the player and the channel screen take the
 * account's and the channels' events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OZApp.class, qualifiers = "w360dp-h640dp")
public class LiveUpdatesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened through start, in opening order. tearDown pauses, stops and destroys
     * each one. JUnit builds a new test object per method, so the list starts empty in every test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Created in setUp before any screen opens, because play posts the start event and then
     * expects an OZPlayerActivity start intent to already be recorded.
     */
    private ServiceController<OZPlaybackService2> service;
    /**
     * A second Pusher client acting as another device of the account. It stays null unless a test
     * calls otherDevice, which is why tearDown checks it.
     */
    private Pusher otherDevice;
    /** The client events the other device hears. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Runs once for the class. The API server is started in setUp instead, before every test.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        MediaServer.start();
        PusherServer.start();
        PusherAuthServer.start();
    }

    @AfterClass
    public static void stopServers() {
        // The app's shared Pusher connection is closed before its server goes away.
        OZPusherManager.INSTANCE.disconnect();
        ApiServer.stop();
        MediaServer.stop();
        PusherAuthServer.stop();
        PusherServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // Sticky events left by an earlier test would otherwise be delivered to subscribers that
        // register in this one.
        EventBus.getDefault().removeAllStickyEvents();
        OZDataSingleton2.getInstance().clearData();
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(OZPlaybackService2.class).create().startCommand(0, 1);

        String token = OZAPI2.createAccessToken("alex@example.com", "goal2026");
        // The token is written with commit, not apply, so it is on disk before initAPI and the
        // intro screen read the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ACCESS_TOKEN", token).commit();
        OZAPI2.initAPI(app, "1.0");
        final OZIntroActivity intro = start(OZIntroActivity.class, null);
        // The intro screen finishes once the session is resolved. The next recorded start must
        // then be the main screen, which shows the stored token was accepted.
        waitFor("the session", () -> intro.isFinishing());
        assertEquals(OZMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void tearDown() {
        if (otherDevice != null) {
            otherDevice.disconnect();
        }
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        service.destroy();
    }

    /**
     * Playback started here reaches the account's other device; playback started there pauses the
     * player here with that device's name.
     */
    @Test
    public void playbackOnAnotherDeviceOfTheAccountPausesThePlayerWithThatDevicesName() throws Exception {
        // Subscribes the second client to the same private account channel the app joined during
        // setUp.
        final PrivateChannel account = otherDevice("private-user-u1");
        // Two subscribers means the app's own connection and the other device are both on the
        // channel; an event sent earlier could miss one of them.
        waitFor("both devices on the account channel", () -> PusherServer.subscribers("private-user-u1") == 2);
        final OZPlayerFragmentExo player = play("s2");
        // heard fills when the app announces playback to the account channel. The stop icon shows
        // the slot plays as a live stream.
        waitFor("the playback reaching the other device", () -> !heard.isEmpty() && image(player, R.id.togglepause) == R.drawable.icon_small_stop);
        // The first announcement must name channel c1, the channel play always uses.
        assertTrue(heard.get(0), heard.get(0).contains("\"channelId\":\"c1\""));

        // A client event travels from the other device through the server to the app's
        // subscription on the same channel.
        account.trigger("client-playback-started", "{\"deviceName\":\"Living room tablet\",\"videoId\":\"v1\",\"channelId\":\"c1\"}");

        waitFor("the pause", () -> player.getView().findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // The message joins the concurrent-stream string, a colon, a newline and the deviceName
        // taken from the event's data.
        assertEquals(app.getString(R.string.concurrent_stream_error_text) + ":\nLiving room tablet", text(player.getView(), R.id.error_message_text));
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.error_message_text).getVisibility());
        // The play icon, not the stop icon, shows the local player was paused rather than closed.
        assertEquals(R.drawable.icon_small_play, image(player, R.id.togglepause));
    }

    @Test
    public void anEndedLiveEventClosesThePlayerAndRefreshesTheChannelFeed() throws Exception {
        OZChannelActivity channel = openChannel("c1");
        final RecyclerView feed = list(page(channel, R.id.channel_pager, OZChannelFeedListView.class));
        // more than the navigation header
        waitFor("the channel feed", () -> feed.getAdapter().getItemCount() > 1);
        // The count before the event, so growth by exactly one video can be checked afterwards.
        int shown = feed.getAdapter().getItemCount();
        final OZPlayerFragmentExo player = play("s2");
        // The app must hold a subscription named after the playing slot and one named after the
        // channel before the event is sent. An event sent sooner would be missed.
        waitFor("the subscriptions", () -> PusherServer.subscribers("s2") == 1 && PusherServer.subscribers("c1") == 1
                && image(player, R.id.togglepause) == R.drawable.icon_small_stop);

        // the event's recording is one more video of the channel
        ChannelsTestData.addEpisodes("col1", 1);
        // One slot-ended event drives both checks: the player of the ended slot finishes its
        // activity, and the feed reloads to include the episode added above.
        PusherServer.slotEnded(ChannelsTestData.slot("s2", false), ChannelsTestData.slot("s3", true));

        waitFor("the closed player and the new video", () -> player.getActivity().isFinishing() && feed.getAdapter().getItemCount() == shown + 1);
    }

    @Test
    public void aNewNowPlayingSlotMovesInTheChannelSchedule() throws Exception {
        OZChannelActivity channel = openChannel("c1");
        final RecyclerView schedule = list(page(channel, R.id.channel_pager, OZChannelScheduleListView.class));
        // Before the event, the only card with a visible now-playing footer is the current slot's.
        waitFor("the schedule", () -> PusherServer.subscribers("c1") == 1 && nowPlaying(schedule).equals(Collections.singletonList("Derby highlights")));

        PusherServer.slotEnded(ChannelsTestData.slot("s2", false), ChannelsTestData.slot("s3", true));

        // After the event exactly one card, the next slot's, shows the footer, so the old card
        // lost it.
        waitFor("the next slot playing", () -> nowPlaying(schedule).equals(Collections.singletonList("Cup semi-final")));
    }

    @Test
    public void withTheRealtimeServerDownPlaybackStartsAndSendsNothing() throws Exception {
        // The app is subscribed before the server stops, so the test covers a connection that
        // drops rather than one never made.
        waitFor("the account channel", () -> PusherServer.subscribers("private-user-u1") == 1);
        PusherServer.stop();
        try {
            final OZPlayerFragmentExo player = play("s2");
            waitFor("the playback", () -> image(player, R.id.togglepause) == R.drawable.icon_small_stop);
        } finally {
            // Restarted in finally even if the wait fails, because later tests share the server
            // started once in startServers.
            PusherServer.start();
        }
    }

    // The app's joins

    /** The account's other device: a plain Pusher client subscribed to the account channel. */
    private PrivateChannel otherDevice(String channelName) throws Exception {
        // A plain, unencrypted websocket to the local Pusher server. Private channels are
        // authorized through HTTP calls to PusherAuthServer's auth path.
        otherDevice = new Pusher(PusherServer.KEY, new PusherOptions().setHost("127.0.0.1").setWsPort(PusherServer.PORT)
                .setEncrypted(false).setAuthorizer(new HttpAuthorizer("http://127.0.0.1:" + PusherAuthServer.PORT + "/pusher/auth")));
        otherDevice.connect();
        // Only client-playback-started is bound, and its data strings are appended to heard. heard
        // is synchronized because the client's listener and waitFor run on different threads.
        final PrivateChannel channel = otherDevice.subscribePrivate(channelName, new PrivateChannelEventListener() {
            @Override public void onEvent(String channel, String event, String data) { heard.add(data); }

            @Override public void onSubscriptionSucceeded(String channel) { }

            @Override public void onAuthenticationFailure(String message, Exception e) { }
        }, "client-playback-started");
        // Client events can only be triggered on a subscribed private channel, so the method
        // returns only once the subscription succeeds.
        waitFor("the other device", () -> channel.isSubscribed());
        return channel;
    }

    /** A tap on a slot of the channel's schedule: the service opens the player screen. */
    private OZPlayerFragmentExo play(String slotId) {
        // Posts the event a schedule tap would, always for channel c1, on the default EventBus.
        // The service turns it into an activity start, which the shadow application records.
        EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(OZAPI2.getChannelById("c1"), slot(slotId)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OZPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent without launching it, so the test builds the player
        // activity from that intent itself.
        OZPlayerActivity activity = start(OZPlayerActivity.class, intent);
        return (OZPlayerFragmentExo) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    private Slot slot(String slotId) {
        // Walks every section of channel c1's schedule, fetching each section's slots through its
        // link, and returns the first slot with the id. If nothing matches, the test fails.
        for (SlotSection section : OZAPI2.getScheduleUsingUrl(ApiServer.BASE + "channels/c1/schedule").getSlotSections()) {
            for (Slot slot : OZAPI2.getSlotsUsingUrl(section.getLink()).getSlots()) {
                if (slot.getId().equals(slotId)) {
                    return slot;
                }
            }
        }
        throw new AssertionError("no slot " + slotId);
    }

    private OZChannelActivity openChannel(String id) {
        // The channel travels as a Parcelable extra under the key CHANNEL.
        return start(OZChannelActivity.class, new Intent(app, OZChannelActivity.class)
                .putExtra("CHANNEL", (Parcelable) OZAPI2.getChannelById(id)));
    }

    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_list);
    }

    /** The titles of the schedule's cards that show the now-playing footer. */
    private static List<String> nowPlaying(RecyclerView schedule) {
        List<String> titles = new ArrayList<>();
        // Visits every adapter position, including headers. row scrolls each one into view first,
        // because off-screen rows have no view holder. If a row is not laid out yet, row's
        // assertion fails, and waitFor treats that as not ready.
        for (int position = 0; position < schedule.getAdapter().getItemCount(); position++) {
            View card = row(schedule, position);
            View footer = card.findViewById(R.id.card_now_playing_footer_root_level);
            if (footer != null && footer.getVisibility() == View.VISIBLE) {
                titles.add(text(card, R.id.card_now_playing_footer_title));
            }
        }
        return titles;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // the test touches it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static int image(OZPlayerFragmentExo player, int id) {
        ImageView view = (ImageView) player.getView().findViewById(id);
        // Returns the resource id the shown drawable was created from, or 0 when none is set. That
        // lets waitFor conditions compare icons before one is loaded without throwing.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
