package com.oz.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.concurrent.Callable;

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
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ServiceController<OZPlaybackService2> service;
    private Pusher otherDevice;

    @BeforeClass
    public static void startServers() throws Exception {
        MediaServer.start();
        PusherServer.start();
        PusherAuthServer.start();
    }

    @AfterClass
    public static void stopServers() {
        OZPusherManager.INSTANCE.disconnect();
        ApiServer.stop();
        MediaServer.stop();
        PusherAuthServer.stop();
        PusherServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        EventBus.getDefault().removeAllStickyEvents();
        OZDataSingleton2.getInstance().clearData();
        service = Robolectric.buildService(OZPlaybackService2.class).create().startCommand(0, 1);

        String token = OZAPI2.createAccessToken("alex@example.com", "goal2026");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ACCESS_TOKEN", token).commit();
        OZAPI2.initAPI(app, "1.0");
        final OZIntroActivity intro = start(OZIntroActivity.class, null);
        await(() -> intro.isFinishing());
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

    @Test
    public void playbackOnAnotherDeviceOfTheAccountPausesThePlayerWithThatDevicesName() throws Exception {
        final PrivateChannel account = otherDevice("private-user-u1");
        final OZPlayerFragmentExo player = play("s2");
        await(() -> PusherServer.subscribers("private-user-u1") == 2 && image(player, R.id.togglepause) == R.drawable.icon_small_stop);

        account.trigger("client-playback-started", "{\"deviceName\":\"Living room tablet\",\"videoId\":\"v1\",\"channelId\":\"c1\"}");

        await(() -> player.getView().findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.concurrent_stream_error_text) + ":\nLiving room tablet", text(player, R.id.error_message_text));
        assertEquals(R.drawable.icon_small_play, image(player, R.id.togglepause));
    }

    @Test
    public void anEndedLiveEventClosesThePlayerAndRefreshesTheChannelFeed() throws Exception {
        OZChannelActivity channel = openChannel("c1");
        final RecyclerView feed = list(page(channel, 0, OZChannelFeedListView.class));
        await(() -> feed.getAdapter().getItemCount() > 0);
        int shown = feed.getAdapter().getItemCount();
        final OZPlayerFragmentExo player = play("s2");
        await(() -> PusherServer.subscribers("s2") == 1 && PusherServer.subscribers("c1") == 1
                && image(player, R.id.togglepause) == R.drawable.icon_small_stop);

        // the event's recording is one more video of the channel
        ChannelsTestData.addEpisodes("col1", 1);
        PusherServer.slotEnded(ChannelsTestData.slot("s2", false), ChannelsTestData.slot("s3", true));

        await(() -> player.getActivity().isFinishing() && feed.getAdapter().getItemCount() == shown + 1);
    }

    @Test
    public void aNewNowPlayingSlotMovesInTheChannelSchedule() throws Exception {
        OZChannelActivity channel = openChannel("c1");
        final RecyclerView schedule = list(page(channel, 1, OZChannelScheduleListView.class));
        await(() -> PusherServer.subscribers("c1") == 1 && nowPlaying(schedule).equals(Collections.singletonList("Derby highlights")));

        PusherServer.slotEnded(ChannelsTestData.slot("s2", false), ChannelsTestData.slot("s3", true));

        await(() -> nowPlaying(schedule).equals(Collections.singletonList("Cup semi-final")));
    }

    @Test
    public void withTheRealtimeServerDownPlaybackStartsAndSendsNothing() throws Exception {
        await(() -> PusherServer.subscribers("private-user-u1") == 1);
        PusherServer.stop();
        try {
            final OZPlayerFragmentExo player = play("s2");
            await(() -> image(player, R.id.togglepause) == R.drawable.icon_small_stop);
        } finally {
            PusherServer.start();
        }
    }

    // The app's joins

    /** The account's other device: a plain Pusher client subscribed to the account channel. */
    private PrivateChannel otherDevice(String channelName) throws Exception {
        otherDevice = new Pusher(PusherServer.KEY, new PusherOptions().setHost("127.0.0.1").setWsPort(PusherServer.PORT)
                .setEncrypted(false).setAuthorizer(new HttpAuthorizer("http://127.0.0.1:" + PusherAuthServer.PORT + "/pusher/auth")));
        otherDevice.connect();
        final PrivateChannel channel = otherDevice.subscribePrivate(channelName, new PrivateChannelEventListener() {
            @Override public void onEvent(String channel, String event, String data) { }

            @Override public void onSubscriptionSucceeded(String channel) { }

            @Override public void onAuthenticationFailure(String message, Exception e) { }
        });
        await(() -> channel.isSubscribed());
        return channel;
    }

    /** A tap on a slot of the channel's schedule: the service opens the player screen. */
    private OZPlayerFragmentExo play(String slotId) {
        EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(OZAPI2.getChannelById("c1"), slot(slotId)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OZPlayerActivity.class.getName(), intent.getComponent().getClassName());
        OZPlayerActivity activity = start(OZPlayerActivity.class, intent);
        return (OZPlayerFragmentExo) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    private Slot slot(String slotId) {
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
        return start(OZChannelActivity.class, new Intent(app, OZChannelActivity.class)
                .putExtra("CHANNEL", (Parcelable) OZAPI2.getChannelById(id)));
    }

    private static <T extends Fragment> T page(OZChannelActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.channel_pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_list);
    }

    /** The titles of the schedule's cards that show the now-playing footer. */
    private static List<String> nowPlaying(RecyclerView schedule) {
        List<String> titles = new ArrayList<>();
        for (int position = 0; position < schedule.getAdapter().getItemCount(); position++) {
            schedule.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = schedule.findViewHolderForAdapterPosition(position);
            View footer = holder == null ? null : holder.itemView.findViewById(R.id.card_now_playing_footer_root_level);
            if (footer != null && footer.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) holder.itemView.findViewById(R.id.card_now_playing_footer_title)).getText().toString());
            }
        }
        return titles;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static int image(OZPlayerFragmentExo player, int id) {
        ImageView view = (ImageView) player.getView().findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(OZPlayerFragmentExo player, int id) {
        return ((TextView) player.getView().findViewById(id)).getText().toString();
    }

    /** Runs the main looper while background tasks and the servers answer, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > until) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
