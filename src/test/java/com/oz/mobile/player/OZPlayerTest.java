/*
 * Exercises OZPlayerFragmentExo end to end under Robolectric, with local API and media servers
 * running for the whole class. Each test builds an OZStartPlaylistExecutorEvent2 from a video or
 * slot found through the channel's schedule and posts it on EventBus. opened() then builds
 * OZPlayerActivity from the intent the service recorded, and the test reads the fragment's fields,
 * such as player, streamURL and listAdapter, directly. setUp clears sticky events and the data
 * singleton, then starts the playback service. tearDown destroys every screen opened through
 * start, then the service, and clears the Cast receiver so one test's session does not carry into
 * the next.
 */
package com.oz.mobile.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Moment;
import com.oz.api.data.Slot;
import com.oz.api.data.SlotSection;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ExpandedControlsActivity;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.service.OZPlaybackService2;
import com.oz.mobile.ui.OZLoginActivity;
import com.oz.mobile.ui.list.OZFeedsTest;
import com.oz.mobile.ui.list.OZHomeListView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;
import stubserver.MediaServer;

import static com.oz.mobile.TestHelper.card;
import static com.oz.mobile.TestHelper.signIn;
import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player from a tap to a playing stream: OZPlaybackService2 takes the tap's event, opens
 * OZPlayerActivity and resolves the stream URL against the stand-in API server; the fragment plays
 * the stand-in media server's HLS streams.
 */
@RunWith(RobolectricTestRunner.class)
public class OZPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen opened through start. leave destroys them and empties the list, so a test can
     * close one player and open another.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ServiceController<OZPlaybackService2> service;

    @BeforeClass
    public static void startServers() throws Exception {
        ApiServer.start();
        MediaServer.start();
    }

    @AfterClass
    public static void stopServers() {
        ApiServer.stop();
        MediaServer.stop();
    }

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        OZAPI2.initAPI(app, "1.0");
        OZDataSingleton2.getInstance().clearData();
        // The service must exist before any tap, since it receives the posted event and starts the
        // player screen.
        service = Robolectric.buildService(OZPlaybackService2.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        leave();
        service.destroy();
        // CastContext's shared instance outlives a single test, so the receiver set by the Cast
        // test is removed here.
        CastContext.getSharedInstance(app).getSessionManager().setReceiver(null);
    }

    @Test
    public void tapOnFreeVideoOpensPlayerThatPlaysPausesResumesAndSeeks() throws Exception {
        OZPlayerFragmentExo player = tapVideo("c1", "v1");
        awaitPlaying(player);

        // A free video plays the media server's master playlist.
        assertEquals(MediaServer.BASE + "vod/master.m3u8", player.streamURL);
        assertEquals("Derby highlights", textOf(player, R.id.video_title));
        assertEquals("v1", ((OZPlayerActivity) player.getActivity()).getCurrentVideo().getId());
        // 50000 is the stream's length in milliseconds, the basis for the seek check below.
        assertEquals(50000, player.player.b().getDuration());
        assertEquals(R.drawable.icon_small_pause, imageOf(player, R.id.togglepause));

        click(player, R.id.togglepause);
        assertFalse(player.player.b().isPlaying());
        assertEquals(R.drawable.icon_small_play, imageOf(player, R.id.togglepause));
        click(player, R.id.togglepause);
        assertTrue(player.player.b().isPlaying());

        // Progress 500 on a bar of 1000 is halfway, and halfway of 50000 ms is 25000. The check
        // uses at least that much because playback may already have moved on.
        player.onProgressChanged(player.seekbar, 500, true);
        assertTrue(player.player.b().getCurrentPosition() >= 25000);
    }

    @Test
    public void controlsToggleAndOrientationRotates() throws Exception {
        OZPlayerFragmentExo player = tapVideo("c1", "v1");
        awaitPlaying(player);

        View header = player.contentView.findViewById(R.id.player_header);
        View overlay = player.contentView.findViewById(R.id.player_top_overlay);
        // the overlay with the Cast button hides 10 s after the start; a tap shows it, another hides it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, overlay.getVisibility());
        // A down event at (1, 1) on the header toggles the overlay.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, player.seekbar.getVisibility());
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idles so any posted visibility change runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());

        click(player, R.id.orientationIcon);
        // The orientation icon requests landscape on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getActivity().getRequestedOrientation());
    }

    /**
     * The stream's one subtitle track shows the button; it switches the subtitles on, then off.
     */
    @Test
    public void subtitleButtonSwitchesSubtitlesOnAndOff() throws Exception {
        OZPlayerFragmentExo player = tapVideo("c1", "v1");
        awaitPlaying(player);

        // The subtitle controls are visible because the stream carries a subtitle track; subtitles
        // still start off.
        assertEquals(View.VISIBLE, player.contentView.findViewById(R.id.subtitle_root).getVisibility());
        assertFalse(player.subtitlesEnabled);
        click(player, R.id.subtitle_icon);
        assertTrue(player.subtitlesEnabled);
        assertEquals(R.drawable.subtitles_on, imageOf(player, R.id.subtitle_icon));
        click(player, R.id.subtitle_icon);
        assertFalse(player.subtitlesEnabled);
        assertEquals(R.drawable.subtitles_off, imageOf(player, R.id.subtitle_icon));
    }

    /**
     * On Wi-Fi the profile closest to 2500 kbit/s plays, otherwise the one closest to 1000.
     */
    @Test
    public void profileIsChosenByBandwidthOfTheNetwork() throws Exception {
        OZPlayerFragmentExo mobile = tapVideo("c1", "v1");
        awaitPlaying(mobile);
        // Robolectric's default active network is not Wi-Fi, so the lower bandwidth target applies
        // and the 1200 profile's playlist is chosen.
        assertTrue(mobile.profileStream, mobile.profileStream.startsWith(MediaServer.BASE + "vod/1200.m3u8"));

        // The first player is destroyed before the network changes, so the second tap opens a new
        // player activity that reads the new network.
        leave();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are connected state, type Wi-Fi, subtype 0, available, and connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OZPlayerFragmentExo wifi = tapVideo("c1", "v1");
        awaitPlaying(wifi);
        assertTrue(wifi.profileStream, wifi.profileStream.startsWith(MediaServer.BASE + "vod/2400.m3u8"));
    }

    /**
     * A live slot plays the live stream; letting go of the seek bar three quarters along plays the
     * profile from 1 of its 4 segments back, and the clock counts the rewound segments from the start.
     */
    @Test
    public void liveRewindAddsSegmentsBackToTheProfileUrl() throws Exception {
        Channel channel = OZAPI2.getChannelById("c1");
        final OZPlayerFragmentExo player = tap(new OZStartPlaylistExecutorEvent2(channel, slot("c1", "s2")));
        awaitPlaying(player);
        // A live stream starts at the live edge: the bar is full and the playlist currently holds
        // 4 segments.
        assertTrue(player.liveStream);
        assertEquals(4, player.currentSegmentCount);
        assertEquals(player.seekbar.getMax(), player.seekbar.getProgress());

        // Worked example: (1000 − 750) / 1000 × 4 segments = 1 segment back. The profile URL gains
        // &offset=1, and the start segment becomes 4 − 1 = 3.
        player.seekbar.setProgress(750);
        player.onStopTrackingTouch(player.seekbar);
        waitFor("the rewound stream", () -> player.streamURL.endsWith("&offset=1") && player.player != null && player.player.b().isPlaying());
        assertEquals(player.profileStream + "&offset=1", player.streamURL);
        assertEquals(1, player.minusOffset);
        assertEquals(3, player.currentStartSegment);
    }

    /** A live stream shows a stop icon; a tap on it closes the player screen. */
    @Test
    public void stopOnLiveStreamClosesThePlayer() throws Exception {
        OZPlayerFragmentExo player = tap(new OZStartPlaylistExecutorEvent2(OZAPI2.getChannelById("c1"), slot("c1", "s2")));
        awaitPlaying(player);
        // Live streams show stop in place of pause.
        assertEquals(R.drawable.icon_small_stop, imageOf(player, R.id.togglepause));

        click(player, R.id.togglepause);
        // Stop finishes the activity right away, with no wait needed.
        assertTrue(player.getActivity().isFinishing());
    }

    /**
     * Off a channel's screen a home-feed card plays with its own channel: a tap on a moment plays it, and a video of the unpurchased channel shows its preview and the no-access overlay.
     */
    @Test
    public void homeFeedCardsPlayWithTheirOwnChannel() throws Exception {
        // The home feed is loaded for a signed-in account.
        signIn("alex@example.com", "goal2026");
        // The host activity shows the fragment placed in this static field, so it is set before
        // the activity is built.
        OZFeedsTest.HostActivity.fragment = new OZHomeListView();
        final RecyclerView home = (RecyclerView) start(OZFeedsTest.HostActivity.class, null).findViewById(R.id.recycler_list);
        waitFor("the home feed", () -> home.getAdapter().getItemCount() > 3);

        // Taps the card_box of the moment card. The moment's channel, c1, becomes the player's
        // channel.
        OZPlayerFragmentExo moment = tapCard(home, R.id.footer_caption_text, "Last-minute winner #Cup #goal", R.id.card_box);
        awaitPlaying(moment);
        assertEquals("c1", moment.channel.getId());

        final OZPlayerFragmentExo video = tapCard(home, R.id.card_title, "League night live", R.id.card);
        // The unpurchased video never gets a player; only the error overlay appears.
        waitFor("the no-access overlay", () -> video.playbackError.getVisibility() == View.VISIBLE);
        assertNull(video.player);
        assertEquals("League night live", textOf(video, R.id.preview_title));
        assertEquals(app.getString(R.string.playback_disabled_reason_no_permission), textOf(video, R.id.error_message_title));
    }

    /**
     * An unpurchased channel's video shows its preview and the no-access reason, and plays nothing;
     * signed out, a tap on the reason opens the sign-in screen.
     */
    @Test
    public void tapOnUnpurchasedItemShowsPreviewWithReasonAndSignInPrompt() throws Exception {
        Channel channel = OZAPI2.getChannelById("c3");
        // No signIn runs in this test and setUp clears the data singleton, so the user is signed
        // out.
        final OZPlayerFragmentExo player = tap(new OZStartPlaylistExecutorEvent2(channel, slot("c3", "s7")));
        waitFor("the no-access reason", () -> app.getString(R.string.playback_disabled_reason_no_permission).equals(textOf(player, R.id.error_message_title)));

        assertNull(player.player);
        assertEquals("League night live", textOf(player, R.id.preview_title));
        assertEquals(View.VISIBLE, player.playbackError.getVisibility());
        assertEquals(app.getString(R.string.playback_disabled_reason_no_permission), textOf(player, R.id.error_message_title));
        assertEquals(app.getString(R.string.playback_error_login), textOf(player, R.id.error_message_text));

        // Signed out, a tap on the error overlay starts the login screen.
        click(player, R.id.error);
        assertEquals(OZLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void streamNotFoundShowsErrorOverlay() throws Exception {
        Video video = video("c1", "v1");
        // A c1 video paired with a stream URL for an id the API server does not serve.
        final OZPlayerFragmentExo player = tap(new OZStartPlaylistExecutorEvent2(video, ApiServer.BASE + "videos/v404/stream"));
        // the overlay shows 100 ms after the not-found event: the looper's clock runs on while waiting
        waitFor("the error", () -> {
            // Advances the looper clock by 20 ms per round, so the overlay's 100 ms delay elapses
            // after about five rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return app.getString(R.string.playback_error_title).equals(textOf(player, R.id.error_message_title));
        });

        assertNull(player.player);
        assertEquals(View.VISIBLE, player.playbackError.getVisibility());
    }

    /**
     * The video's moments load under it, 20 to a page; scrolling to the end loads the next page.
     */
    @Test
    public void momentsUnderTheVideoLoadAndPage() throws Exception {
        signIn("alex@example.com", "goal2026");
        for (int i = 0; i < 20; i++) {
            // Creates 20 moments at positions 0, 10, … 190, captioned Drill 0 to Drill 19.
            assertNotNull(OZAPI2.createMoment("v3", i * 10, "Drill " + i + " #training"));
        }
        final OZPlayerFragmentExo player = tapVideo("c2", "v3");
        waitFor("the first page of moments", () -> player.listAdapter.moments.size() == 20);

        AbsListView.OnScrollListener paging = shadowOf(player.listView).getOnScrollListener();
        // The arguments are firstVisible 19, visibleCount 2 and total 21. 19 + 2 reaches the
        // total, which is the end of the list, so the next page loads.
        paging.onScroll(player.listView, 19, 2, 21);
        waitFor("the next page of moments", () -> player.listAdapter.moments.size() == 21);
    }

    @Test
    public void momentCreatedFromThePlayerIsAddedToItsMoments() throws Exception {
        signIn("alex@example.com", "goal2026");
        final OZPlayerFragmentExo player = tapVideo("c1", "v1");
        awaitPlaying(player);
        // v1's moments as served before the test adds one.
        waitFor("the video's moments", () -> player.listAdapter.moments.size() == 2);

        click(player, R.id.moment_text);
        // taps wait for the player screen to come back
        assertTrue((player.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        Intent creation = nextStartedActivity();
        assertEquals(OZMomentCreationActivity.class.getName(), creation.getComponent().getClassName());
        // Builds the creation screen from the recorded intent, because Robolectric does not launch
        // it.
        Activity screen = start(OZMomentCreationActivity.class, creation);
        ((EditText) screen.findViewById(R.id.moment_creation_caption)).setText("Top corner #derby");
        screen.findViewById(R.id.moment_creation_button).performClick();
        waitFor("the new moment", () -> player.listAdapter.moments.size() == 3);
        assertTrue(screen.isFinishing());
        // The new moment is placed first, and the list grows from 2 to 3.
        Moment created = player.listAdapter.moments.get(0);
        assertEquals("Top corner #derby", created.getCaption());
        assertEquals("v1", created.getVideoId());
    }

    /**
     * With a receiver in reach, the Cast button starts a session: the stream loads on the receiver
     * from where it played, the expanded controls open and the player screen closes.
     */
    @Test
    public void castButtonLoadsTheStreamRemotelyAndOpensExpandedControls() throws Exception {
        SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
        // A named receiver is set before playback, so the Cast button has a receiver to connect
        // to.
        sessions.setReceiver("Living room TV");
        final OZPlayerFragmentExo player = tapVideo("c1", "v1");
        awaitPlaying(player);

        player.contentView.findViewById(R.id.media_route_button).performClick();
        // The session starts asynchronously, and the player screen finishes once the stream is
        // handed over.
        waitFor("the cast session", () -> sessions.getCurrentCastSession() != null && player.getActivity().isFinishing());

        assertNotNull(sessions.getCurrentCastSession());
        assertTrue(player.getActivity().isFinishing());
        Intent controls = nextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
        Activity expanded = start(ExpandedControlsActivity.class, controls);
        // The expanded controls show the title of the stream handed to the receiver.
        assertEquals("Derby highlights", ((TextView) expanded.findViewById(R.id.expanded_controls_media_title)).getText().toString());
    }

    // The app's joins: a tap posts the event, the service opens the player screen.

    private OZPlayerFragmentExo tap(OZStartPlaylistExecutorEvent2 event) {
        EventBus.getDefault().post(event);
        // Every tap must lead to exactly one player start intent, or opened fails.
        return opened();
    }

    private OZPlayerFragmentExo opened() {
        Intent intent = nextStartedActivity();
        assertEquals(OZPlayerActivity.class.getName(), intent.getComponent().getClassName());
        OZPlayerActivity activity = start(OZPlayerActivity.class, intent);
        // The activity's title must be the player string, confirming the player screen was built.
        assertEquals(app.getString(R.string.player), activity.getTitle().toString());
        // The fragment sits in player_container; its fields are read directly by the tests.
        return (OZPlayerFragmentExo) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
    }

    /** Taps the view of that id on the home-feed card whose view of textId shows the text. */
    private OZPlayerFragmentExo tapCard(RecyclerView home, int textId, String text, int id) {
        // card scrolls through the feed until the text matches. The click then goes to the view of
        // that id on the same card.
        card(home, textId, text).findViewById(id).performClick();
        return opened();
    }

    private OZPlayerFragmentExo tapVideo(String channelId, String videoId) {
        Video video = video(channelId, videoId);
        // The event carries the video and the stream link from its own links.
        return tap(new OZStartPlaylistExecutorEvent2(video, video.getLinks().getStreamUrl()));
    }

    /** Back out of the open screens. */
    private void leave() {
        for (ActivityController<? extends Activity> activity : activities) {
            activity.pause().stop().destroy();
        }
        // Cleared so tearDown, which calls leave again, does not destroy the same controllers
        // twice.
        activities.clear();
    }

    /** Screens are touched, as on a phone: lists select no row. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Set before every build, so each screen starts in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    private Intent nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** A video of the channel, as a moment or a schedule carries it; the channel is the one browsed. */
    private Video video(String channelId, String videoId) {
        // Puts the channel on the data singleton before the lookup, so the event built from the
        // returned video belongs to the channel being browsed.
        OZDataSingleton2.getInstance().setChannel(OZAPI2.getChannelById(channelId));
        for (SlotSection section : OZAPI2.getScheduleUsingUrl(ApiServer.BASE + "channels/" + channelId + "/schedule").getSlotSections()) {
            for (Slot slot : OZAPI2.getSlotsUsingUrl(section.getLink()).getSlots()) {
                // Matches on the slot's video id and returns the first such video; if none
                // matches, the test fails.
                if (slot.getVideo().getId().equals(videoId)) {
                    return slot.getVideo();
                }
            }
        }
        throw new AssertionError("no video " + videoId);
    }

    private Slot slot(String channelId, String slotId) {
        // Like video, this sets the browsed channel first, then matches on the slot id itself.
        OZDataSingleton2.getInstance().setChannel(OZAPI2.getChannelById(channelId));
        for (SlotSection section : OZAPI2.getScheduleUsingUrl(ApiServer.BASE + "channels/" + channelId + "/schedule").getSlotSections()) {
            for (Slot slot : OZAPI2.getSlotsUsingUrl(section.getLink()).getSlots()) {
                if (slot.getId().equals(slotId)) {
                    return slot;
                }
            }
        }
        throw new AssertionError("no slot " + slotId);
    }

    private void awaitPlaying(final OZPlayerFragmentExo player) throws Exception {
        // Playing means a player exists, it reports playing, and the loading indicator is gone.
        waitFor("the playback", () -> player.player != null && player.player.b().isPlaying()
                && player.infoLoadingIndicator.getVisibility() == View.GONE);
    }

    private static void click(OZPlayerFragmentExo player, int id) {
        player.contentView.findViewById(id).performClick();
        // Idles after the click so handlers posted by it run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int imageOf(OZPlayerFragmentExo player, int id) {
        // Expects the view to have a drawable set.
        return shadowOf(((ImageView) player.contentView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(OZPlayerFragmentExo player, int id) {
        return ((TextView) player.contentView.findViewById(id)).getText().toString();
    }
}
