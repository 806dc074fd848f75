/*
 * Robolectric tests that drive the channel screens against the local ApiServer and check the
 * results through the views, the adapters and the EventBus. Before each test, setUp starts the
 * server, clears the shared OZDataSingleton2 state and initialises OZAPI2, then registers an
 * Events collector, so every playback request posted during the test lands in one list. Every
 * activity made through start is recorded so that tearDown can take it to destroy. The job tests
 * open real activities, or host a list fragment in OZFeedsTest.HostActivity, and wait on
 * background loads with waitFor. The rule tests build an OZScheduleAdapter directly from Slot
 * objects parsed from JSON and bind its holders by hand.
 */
package com.oz.mobile.ui.list;

import static com.oz.mobile.TestHelper.fragment;
import static com.oz.mobile.TestHelper.page;
import static com.oz.mobile.TestHelper.row;
import static com.oz.mobile.TestHelper.text;
import static com.oz.mobile.TestHelper.waitFor;
import static com.oz.mobile.TestHelper.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.api.data.FeedObject;
import com.oz.api.data.FeedObjects;
import com.oz.api.data.Slot;
import com.oz.api.data.Slots;
import com.oz.eon.footballtv.R;
import com.oz.mobile.OZApp;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZChannelInfoFragment;
import com.oz.mobile.ui.OZChannelStatsFragment;
import com.oz.mobile.ui.OZSeriesActivity;
import com.oz.mobile.ui.components.OZViewPager;
import com.oz.mobile.util.featureFlags.OZCDNFeatureFlagsContainer;
import com.oz.mobile.util.featureFlags.OZFeaturesFeatureFlagsContainter;

import io.rollout.android.Rox;
import io.rollout.client.Core;
import com.oz.mobile.util.OZPusherManager;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;
import stubserver.ChannelsTestData;
import stubserver.RolloutServer;

/**
 * The channel jobs through their screens against the stand-in API server: the portal and club
 * lists, the channel screen's feed, schedule, info and stats pages, playback from a slot, and a
 * series; then the schedule rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OZApp.class, qualifiers = "w360dp-h640dp")
public class OZChannelsTest {

    /** Collects the playback requests. */
    public static class Events {
        /**
         * Filled in posting order, so index 0 is the first playback asked for in the test. JUnit
         * makes a new test instance for each test method, so each test starts with an empty list.
         */
        final List<OZStartPlaylistExecutorEvent2> playbacks = new ArrayList<>();

        /**
         * The greenrobot EventBus finds this method by its name, onEvent, and its single parameter
         * type, which is how register(events) subscribes it. Renaming the method would silently
         * stop the collection.
         */
        public void onEvent(OZStartPlaylistExecutorEvent2 event) {
            playbacks.add(event);
        }
    }

    /**
     * Holds every controller made by start, in the order made. tearDown walks this list to take
     * each activity through pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // The server comes up before OZAPI2 is initialised, so the first calls made by the screens
        // have somewhere to go. It is stopped only in stopServer, after the class's last test.
        ApiServer.start();
        // Clears the process-wide singleton so that a channel, token or data left by an earlier
        // test does not leak into this one. clubsListPagesOnScrollAndOpensAClub, for example, puts
        // an access token on it.
        OZDataSingleton2.getInstance().clearData();
        OZAPI2.initAPI(RuntimeEnvironment.getApplication(), "1.0");
        // Registered last in setUp and unregistered first in tearDown, so the collector sees only
        // events posted while the test body runs.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregistering before the activities are destroyed keeps events posted during shutdown
        // out of the list. It also stops the static default bus from holding on to this test
        // instance.
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    // Helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views and fragments exist by the time it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private <T extends Fragment> T host(T fragment) {
        // HostActivity reads this static field in its onCreate, so the field must be set before
        // start. The fragment is added with commitNow, so it is attached and has its view when
        // host returns.
        OZFeedsTest.HostActivity.fragment = fragment;
        start(OZFeedsTest.HostActivity.class, null);
        return fragment;
    }

    private OZChannelActivity openChannel(String id) {
        // The channel is fetched from the server by id at the time of the call, and goes in as a
        // Parcelable extra under the key CHANNEL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZChannelActivity.class)
                .putExtra("CHANNEL", (Parcelable) OZAPI2.getChannelById(id));
        return start(OZChannelActivity.class, intent);
    }

    /** The adapter position of the slot, counting the padding row; 0 when it is not listed. */
    private static int listed(OZChannelScheduleListView schedule, String slotId) throws Exception {
        // Reads the adapter's private slots list by reflection, because the test has no other way
        // to see which slots the adapter holds. If that field is renamed, this fails at run time
        // with NoSuchFieldException.
        Field field = OZScheduleAdapter.class.getDeclaredField("slots");
        field.setAccessible(true);
        List<?> slots = (List<?>) field.get(schedule.listAdapter);
        for (int i = 0; i < slots.size(); i++) {
            if (((Slot) slots.get(i)).getId().equals(slotId)) {
                // Adapter positions count one leading padding row before the first slot, so slot
                // index 0 is at position 1. For example, the second slot, index 1, is at position
                // 2.
                return i + 1;
            }
        }
        // No slot can sit at position 0, because that is the padding row, so 0 also serves as the
        // not-found value.
        return 0;
    }

    private static int positionOf(OZChannelScheduleListView schedule, String slotId) throws Exception {
        int position = listed(schedule, slotId);
        // Fails the test with the slot id, rather than letting a 0 position silently pick the
        // padding row.
        assertNotEquals(slotId + " not listed", 0, position);
        return position;
    }

    // Jobs

    @Test
    public void portalListsSportChannelsRefreshesAndOpensOne() throws Exception {
        final OZPortalClubListView portal = host(new OZPortalClubListView());
        // Two is the size of the portal's sport channel list on the server. waitFor polls until
        // the adapter holds both.
        waitFor("the portal's channels", () -> portal.clubListAdapter.getCount() == 2);

        // The refresh indicator is turned on by hand because onRefresh is called directly rather
        // than through a swipe. The wait below ends only when the reload turns the indicator off
        // again.
        portal.swipeRefreshLayout.setRefreshing(true);
        portal.onRefresh();
        waitFor("the refresh", () -> !portal.swipeRefreshLayout.isRefreshing());
        assertEquals(2, portal.clubListAdapter.getCount());

        // getView is called with no convert view, so the row for position 0 is inflated and bound
        // without depending on the list's own layout pass.
        View row = portal.clubListAdapter.getView(0, null, portal.clubListView);
        row.findViewById(R.id.card).performClick();
        final Activity host = portal.getActivity();
        // Waits with peek so the started intent stays queued for the next line to take.
        waitFor("the channel screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(OZChannelActivity.class.getName(), intent.getComponent().getClassName());
        // The first card carries its channel as a Parcelable under CHANNEL, and the channel's name
        // identifies which of the two channels was opened.
        assertEquals("City FC TV", ((Channel) intent.getParcelableExtra("CHANNEL")).getName());
    }

    @Test
    public void clubsListPagesOnScrollAndOpensAClub() throws Exception {
        // Adds 25 clubs for user u1. The full list waited for below is 27 items: a first page of
        // 20, then 7 more.
        ChannelsTestData.addClubs("u1", 25);
        // The clubs list depends on the signed-in user, so the token is created from the account's
        // credentials before the fragment is hosted.
        OZDataSingleton2.getInstance().setAccessToken(OZAPI2.createAccessToken("alex@example.com", "goal2026"));
        final OZClubListView clubs = host(new OZClubListView());
        // the first page holds 20; the list may ask for the next one as soon as it lays them out
        waitFor("the first page of clubs", () -> clubs.myClubs != null && clubs.myClubs.getChannels().size() == 20 && clubs.clubListAdapter.getCount() >= 20);

        // Selecting index 19, the 20th and last row of the first page, puts the list at its end,
        // which is what asks for the next page.
        clubs.clubListView.setSelection(19);
        waitFor("the second page of clubs", () -> clubs.clubListAdapter.getCount() == 27);

        // Unlike the portal list, the click here goes to the row view itself rather than to a card
        // inside it. The first row opens channel c1.
        clubs.clubListAdapter.getView(0, null, clubs.clubListView).performClick();
        Intent intent = shadowOf(clubs.getActivity()).getNextStartedActivity();
        assertEquals(OZChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", ((Channel) intent.getParcelableExtra("CHANNEL")).getId());
    }

    /** Launches the Rollout SDK anew, as OZApp does on start. */
    private static void launchFlags() throws Exception {
        // Nulls the static instance fields of Rox and Core by reflection, so the next setup builds
        // a new SDK instance instead of reusing the one from an earlier launch. Each pair is a
        // class and a field name.
        for (Object[] field : new Object[][] {{Rox.class, "instance"}, {Core.class, "instance"}, {Core.class, "client"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Both containers are registered, under the names cdn and features, before setup runs, the
        // order the Rollout SDK needs for their flags to be filled in.
        Rox.register("cdn", OZCDNFeatureFlagsContainer.getInstance());
        Rox.register("features", OZFeaturesFeatureFlagsContainter.getInstance());
        Rox.setup(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withNewAndroidFeedOnTheServerTheChannelFeedLoadsTheChannelHomeAndMovesNowPlaying() throws Exception {
        // Sets the secure ANDROID_ID to a fixed value before the SDK launches, so setup sees the
        // same device identity on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        RolloutServer.start();
        try {
            launchFlags();
            // peek reads the flag's current value, which stays at its default rather than true
            // until the configuration from RolloutServer has been applied.
            waitFor("the flag", () -> "true".equals(OZFeaturesFeatureFlagsContainter.getInstance().newAndroidFeed.peek()));

            final OZChannelFeedListView feed = page(openChannel("c1"), R.id.channel_pager, OZChannelFeedListView.class);
            final FeedObjects home = OZAPI2.getChannelHome("c1");
            // With the flag on, the feed is expected to list exactly the channel home's objects,
            // which is how this wait tells the home apart from the feed endpoint.
            waitFor("the channel home", () -> feed.listAdapter.getItemCount() == home.getObjects().size());
            // the home's first card is the now-playing slot; the feed's is not
            assertEquals(home.getObjects().get(0).getSlot().getId(), ((FeedObject) feed.listAdapter.getItem(0)).getSlot().getId());
            // The feed endpoint's first object has no slot, so a slot in the adapter's first item
            // proves that the home was the one loaded.
            assertNull(OZAPI2.getChannelFeed("c1").getObjects().get(0).getSlot());

            // what the realtime server sends on the channel when a slot ends
            String nowPlaying = home.getObjects().get(0).getSlot().getId();
            // The slot that just ended goes out marked as not playing, and s3 goes out marked as
            // playing.
            JSONObject update = new JSONObject().put("previousSlot", ChannelsTestData.slot(nowPlaying, false))
                    .put("nowPlayingSlot", ChannelsTestData.slot("s3", true));
            // Calls the manager's handler directly with the channel, the event name and the JSON
            // text, as if the update had arrived over the realtime connection. The feed's first
            // item should then turn into s3.
            OZPusherManager.INSTANCE.onEvent("c1", "now-playing-updated", update.toString());
            waitFor("the next slot in the feed", () -> "s3".equals(((FeedObject) feed.listAdapter.getItem(0)).getSlot().getId()));
        } finally {
            // the server down and its configuration's archive gone, the flag goes back to its
            // default for the tests after this one
            RolloutServer.stop();
            for (java.io.File file : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) {
                file.delete();
            }
            launchFlags();
        }
    }

    @Test
    public void channelScreenLoadsItsFeedAndShowsInfoAndStats() throws Exception {
        OZChannelActivity activity = openChannel("c3");
        // Opening the screen makes c3 the current channel in the shared singleton.
        assertEquals("c3", OZDataSingleton2.getInstance().getChannel().getId());
        OZViewPager pager = (OZViewPager) activity.findViewById(R.id.channel_pager);
        // There are four pages, with Feed first and Info last. The schedule and stats pages lie
        // between them and are found by class through page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Feed", pager.getAdapter().getPageTitle(0));
        assertEquals("Info", pager.getAdapter().getPageTitle(3));

        final OZChannelFeedListView feed = page(activity, R.id.channel_pager, OZChannelFeedListView.class);
        waitFor("the channel feed", () -> feed.listAdapter.getItemCount() > 0);

        // page finds the pager's fragment by its class. The WebView's last loaded URL is read from
        // its Robolectric shadow rather than from anything rendered.
        OZChannelStatsFragment stats = page(activity, R.id.channel_pager, OZChannelStatsFragment.class);
        String statsUrl = OZAPI2.getChannelById("c3").getStatsUrl();
        assertEquals(statsUrl, shadowOf((WebView) stats.getView().findViewById(R.id.stats_web_view)).getLastLoadedUrl());
        // The WebView does not fetch anything under Robolectric, so the URL is fetched here to
        // check that the server really serves a page naming the channel's offer.
        HttpURLConnection connection = (HttpURLConnection) new URL(statsUrl).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes next() return the whole stream as a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Football TV Premium"));
        }

        View info = page(activity, R.id.channel_pager, OZChannelInfoFragment.class).getView();
        assertEquals("Every league, live.", text(info, R.id.video_details_text));
        assertEquals("Watch every league", text(info, R.id.channel_info_text));
        assertEquals("football", text(info, R.id.card_details_extended_genres));
        assertEquals("en", text(info, R.id.card_details_extended_language));
        // contains is used where the view shows more than the raw value, such as a list of
        // countries or a price with its currency.
        assertTrue(text(info, R.id.card_details_extended_available).contains("GB"));
        assertTrue(text(info, R.id.card_details_extended_subscription).contains("9.99"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.card_details_extended_root_level).getVisibility());

        // the stats page comes back with its channel when the screen is recreated
        OZChannelActivity recreated = (OZChannelActivity) controllers.get(0).recreate().get();
        // The page is looked up on the activity that recreate built. That activity replaced the
        // old one inside controllers.get(0), so tearDown still destroys it.
        stats = page(recreated, R.id.channel_pager, OZChannelStatsFragment.class);
        assertEquals(statsUrl, shadowOf((WebView) stats.getView().findViewById(R.id.stats_web_view)).getLastLoadedUrl());

        // a free channel's info has no subscription
        info = page(openChannel("c1"), R.id.channel_pager, OZChannelInfoFragment.class).getView();
        assertEquals("Matches, training and interviews from City FC.", text(info, R.id.video_details_text));
        // c1 has no subscription, so its info page hides the whole subscription box, not just the
        // text inside it.
        assertEquals(View.GONE, info.findViewById(R.id.card_details_extended_subscription_box).getVisibility());
    }

    @Test
    public void scheduleShowsDaysWithNowPlayingInViewLoadsMoreAndPicksADay() throws Exception {
        OZChannelActivity activity = openChannel("c1");
        final OZChannelScheduleListView schedule = page(activity, R.id.channel_pager, OZChannelScheduleListView.class);
        // getCount() > 0 waits only for the first load of slots.
        waitFor("the schedule", () -> schedule.listAdapter.getCount() > 0);
        int days = schedule.scheduleDays.size();
        assertTrue(days >= 2);
        assertEquals(days, schedule.scheduleFilterAdapter.getCount());
        // The day strip's entry at todayPosition is today's date in the ISO form that
        // LocalDate.toString gives.
        assertEquals(new LocalDate().toString(), schedule.scheduleDays.get(schedule.todayPosition));

        // the now-playing slot is in view
        int nowPlaying = positionOf(schedule, "s2");
        // s2 is the server's now-playing slot for c1. It has to fall between the first and last
        // visible positions, so the list was scrolled to it when it loaded.
        assertTrue(schedule.layoutManager.findFirstVisibleItemPosition() <= nowPlaying
                && nowPlaying <= schedule.layoutManager.findLastVisibleItemPosition());
        assertEquals("Derby highlights", text(row(schedule.recyclerView, nowPlaying), R.id.card_now_playing_footer_title));

        // near the end of the list the next day is loaded
        schedule.recyclerView.scrollToPosition(schedule.listAdapter.getItemCount() - 1);
        // Scrolling to the last item triggers the load of the next day, and s4 shows up only after
        // that load arrives.
        waitFor("the next day", () -> listed(schedule, "s4") > 0);

        // the button opens the day strip; a day picked there loads it with the day before
        View fab = schedule.contentView.findViewById(R.id.schedule_fab);
        // The button is touched with a raw down and up pair rather than performClick, so its touch
        // handling runs as it would for a finger. Both events share the down time, now.
        long now = SystemClock.uptimeMillis();
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling the main looper for one second lets the strip's slide animation finish, so
        // translationY holds its final value: 0 while the strip is shown, nonzero after it hides
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, schedule.scheduleFilter.getTranslationY(), 0f);
        RecyclerView strip = (RecyclerView) schedule.contentView.findViewById(R.id.schedule_days_list);
        // In the strip, todayPosition + 1 is tomorrow.
        row(strip, schedule.todayPosition + 1).performClick();
        // tomorrow's slot after today's two, below the padding row
        waitFor("the picked day", () -> schedule.recyclerView.getVisibility() == View.VISIBLE
                && schedule.listAdapter.getItemCount() == 1 + 2 + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(0f, schedule.scheduleFilter.getTranslationY(), 0f);

        // a slot's details open and close
        View card = row(schedule.recyclerView, positionOf(schedule, "s3"));
        // card_more_info opens the details box inside the same card, and tapping the box itself
        // closes it again.
        card.findViewById(R.id.card_more_info).performClick();
        View details = card.findViewById(R.id.card_details_box);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Cup semi-final", text(card, R.id.card_details_title));
        details.performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void tappingASlotAsksForItsPlayback() throws Exception {
        OZChannelActivity activity = openChannel("c1");
        final OZChannelScheduleListView schedule = page(activity, R.id.channel_pager, OZChannelScheduleListView.class);
        waitFor("the schedule", () -> schedule.listAdapter.getCount() > 0);

        // Clicking the card posts the playback event synchronously on the main thread, so the
        // collector already holds it on the next line without any wait.
        row(schedule.recyclerView, positionOf(schedule, "s2")).findViewById(R.id.card).performClick();
        assertEquals(1, events.playbacks.size());
        assertEquals("s2", events.playbacks.get(0).getSlot().getId());
        assertEquals("c1", events.playbacks.get(0).getChannel().getId());
    }

    @Test
    public void aFeedsSeriesCardOpensTheSeriesGroupedBySeasonAndPaged() throws Exception {
        // Adds 24 episodes to collection col1. With its two existing videos, v1 and v2, that makes
        // the 26 episodes the header reports below.
        ChannelsTestData.addEpisodes("col1", 24);
        final OZChannelFeedListView feed = page(openChannel("c1"), R.id.channel_pager, OZChannelFeedListView.class);
        waitFor("the channel feed", () -> feed.listAdapter.getItemCount() > 0);
        // the series card comes with the second page
        feed.recyclerView.scrollToPosition(feed.listAdapter.getItemCount());
        // The feed's first page holds 20 items, so a count above 20 means the second page has
        // arrived.
        waitFor("the second page", () -> feed.listAdapter.getItemCount() > 20);
        // card finds the row whose card_title reads Season Highlights and clicks its card view,
        // which asks for OZSeriesActivity.
        card(feed.recyclerView, R.id.card_title, "Season Highlights").findViewById(R.id.card).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("c1", ((Channel) intent.getParcelableExtra("CHANNEL")).getId());
        // The intent built by the click is started for real, so the series screen receives exactly
        // the extras the feed card put in.
        OZSeriesActivity activity = start(OZSeriesActivity.class, intent);
        final OZSeriesEpisodesListView series = fragment(activity, OZSeriesEpisodesListView.class);
        // The first page holds 20 of the 26 episodes.
        waitFor("the first page of episodes", () -> series.listAdapter.getCount() == 20);
        assertEquals("Season Highlights", text(series.view, R.id.content_name));
        assertEquals("26 EPISODES", text(series.view, R.id.content_description));

        // v1, v2 and the first 12 added are season 1, the rest season 2
        assertEquals(series.listAdapter.getHeaderId(0), series.listAdapter.getHeaderId(13));
        // Header ids group the rows by season. Positions 0 to 13 are fourteen episodes (v1, v2 and
        // the first twelve added), and position 14 starts season 2.
        assertNotEquals(series.listAdapter.getHeaderId(13), series.listAdapter.getHeaderId(14));
        View header = series.listAdapter.getHeaderView(14, null, series.listView);
        assertEquals("Season 2", ((TextView) header.findViewById(R.id.header_text)).getText().toString());

        // Selecting index 19, the last row of the first page, asks for the remaining 6 episodes,
        // bringing the count to 26.
        series.listView.setSelection(19);
        waitFor("the second page of episodes", () -> series.listAdapter.getCount() == 26);

        View episode = series.listAdapter.getView(0, null, null);
        episode.findViewById(R.id.deck).performClick();
        // Tapping an episode's deck posts a playback request for that video, and v1 is the first
        // episode.
        assertEquals("v1", events.playbacks.get(0).getVideo().getId());
    }

    /** At the launcher's density, where the popup's 400 px content is 200 dp high. */
    @Test
    @Config(qualifiers = "+xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnpurchasedChannelsEpisodeIsLockedAndItsPopupOffersTheChannelsWebPage() throws Exception {
        // Fetches col3's videos and takes the collection from the first video. OZSeriesActivity
        // needs that collection as an extra alongside the channel.
        Collection collection = OZAPI2.getCombinedVideosUsingUrl(ApiServer.BASE + "collections/col3/videos").getObjects().get(0).getVideo().getCollection();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZSeriesActivity.class)
                .putExtra("CHANNEL", (Parcelable) OZAPI2.getChannelById("c3")).putExtra("COLLECTION", (Parcelable) collection);
        OZSeriesActivity activity = start(OZSeriesActivity.class, intent);
        final OZSeriesEpisodesListView series = fragment(activity, OZSeriesEpisodesListView.class);
        waitFor("the episodes", () -> series.listAdapter.getCount() == 2);

        View episode = series.listAdapter.getView(0, null, null);
        // c3 is not purchased, so its episode rows hide the play button.
        assertEquals(View.GONE, episode.findViewById(R.id.deck_play_button).getVisibility());

        View subscribe = series.view.findViewById(R.id.subscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        // The most recent popup shown in the application, which is the one the subscribe click
        // just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        assertTrue(text(root, R.id.confirm_popup_title).contains("Football TV Premium"));
        // The price in the text carries its euro sign.
        assertTrue(text(root, R.id.confirm_popup_text).contains("€9.99"));
        // the whole text and both buttons show inside the content
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // The content is measured and laid out by hand at 720 by 1280 px, which is the 360 by 640
        // dp screen at xhdpi. With native graphics, the sizes checked below come from a real
        // layout pass.
        root.layout(0, 0, 720, 1280);
        View buy = root.findViewById(R.id.btn_popup_confirm);
        // The buy button is at least its minimum height, and the row holding it ends inside the
        // content view, so neither button is cut off.
        assertTrue(buy.getHeight() >= buy.getMinimumHeight() && ((View) buy.getParent()).getBottom() <= root.findViewById(R.id.content).getHeight());
        TextView text = root.findViewById(R.id.confirm_popup_text);
        // The text view is tall enough for all its laid-out lines plus its padding, and it sits
        // between the title and the button row, so none of the text is clipped or overlapped.
        assertTrue(text.getHeight() >= text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom()
                && text.getTop() >= root.findViewById(R.id.confirm_popup_title).getBottom() && text.getBottom() <= ((View) buy.getParent()).getTop());

        root.findViewById(R.id.btn_popup_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel closes the popup and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        subscribe.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirm closes the popup and opens the channel's web page with a view intent.
        popup.getContentView().findViewById(R.id.btn_popup_confirm).performClick();
        assertFalse(popup.isShowing());
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.app.example/premium", web.getDataString());
        // buying happens on the web page: the channel stays unpurchased
        assertFalse(OZAPI2.getChannelById("c3").getUserInfo().isPurchased());
    }

    // Rules

    private static Slot slot(String id, LocalDate day, boolean nowPlaying, String video) throws Exception {
        // Builds the slot JSON as the server sends it: a live slot starting 20 hours after the
        // start of the given day in the default zone, with the now-playing flag under _meta and a
        // stream link under _links.
        JSONObject json = new JSONObject().put("id", id).put("type", "live")
                .put("startTime", day.toDateTimeAtStartOfDay().plusHours(20).toDateTimeISO().toString())
                .put("_meta", new JSONObject().put("isNowPlaying", nowPlaying))
                .put("_links", new JSONObject().put("streamUrl", "http://127.0.0.1:8556/slots/" + id + "/stream"));
        // video is JSON text that is parsed as given. Passing null leaves the slot without a
        // video, which is the off-air case.
        if (video != null) {
            json.put("video", new JSONObject(video));
        }
        return new Slot().parse(json, false);
    }

    private static OZScheduleAdapter scheduleAdapter(Slot... slots) {
        // Every rule adapter belongs to channel c1, which is fetched from the server, so these
        // tests still need the server that setUp starts.
        OZScheduleAdapter adapter = new OZScheduleAdapter(RuntimeEnvironment.getApplication(), OZAPI2.getChannelById("c1"));
        adapter.setScheduleType("schedule");
        ArrayList<Slot> list = new ArrayList<>();
        java.util.Collections.addAll(list, slots);
        // loadData receives a fresh ArrayList, so the varargs array passed in is never held by the
        // adapter.
        adapter.loadData(list);
        return adapter;
    }

    private static RecyclerView parent() {
        // A bare vertical RecyclerView that serves only as the parent for creating holders. It is
        // never attached to a window.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        return parent;
    }

    @Test
    public void scheduleDayHeadersNameTodayTomorrowYesterdayAndOtherWeekdays() throws Exception {
        LocalDate today = new LocalDate();
        OZScheduleAdapter adapter = scheduleAdapter(slot("a", today.minusDays(1), false, null), slot("b", today, false, null),
                slot("c", today.plusDays(1), false, null), slot("d", today.plusDays(3), false, null));
        // Days one step from today get names. The slot three days ahead gets its weekday name in
        // the default locale.
        String[] expected = {"Yesterday", "Today", "Tomorrow", today.plusDays(3).dayOfWeek().getAsText(java.util.Locale.getDefault())};
        // Positions 1 to 4 are the four slots after the padding row, in the order they were given.
        for (int position = 1; position <= 4; position++) {
            OZScheduleAdapter.OZSlotSectionHeaderViewHolder holder =
                    (OZScheduleAdapter.OZSlotSectionHeaderViewHolder) adapter.onCreateHeaderViewHolder(parent());
            adapter.onBindHeaderViewHolder(holder, position);
            assertEquals(expected[position - 1], holder.slotDay.getText().toString());
            // Only the weekday header shows a date; the named days hide it.
            assertEquals(position == 4 ? View.VISIBLE : View.GONE, holder.slotDate.getVisibility());
        }
        OZScheduleAdapter.OZSlotSectionHeaderViewHolder other =
                (OZScheduleAdapter.OZSlotSectionHeaderViewHolder) adapter.onCreateHeaderViewHolder(parent());
        adapter.onBindHeaderViewHolder(other, 4);
        // The date shows as day/month, with two digits for each.
        assertEquals(today.plusDays(3).toString("dd/MM"), other.slotDate.getText().toString());
        // A header id is the day written as the number yyyyMMdd, so all slots on one day share a
        // header. Position 2 is slot b, which is today.
        assertEquals(Long.parseLong(today.toString("yyyyMMdd")), adapter.getHeaderId(2));
    }

    @Test
    public void olderSlotsLoadedAboveTheShownCardsLeaveEachCardPlayingItsOwnSlot() throws Exception {
        LocalDate today = new LocalDate();
        OZScheduleAdapter adapter = scheduleAdapter(slot("b", today, false, null), slot("c", today, false, null));
        RecyclerView list = parent();
        list.setAdapter(adapter);
        // The list is laid out once before the older slot arrives, so the holders for b and c are
        // already bound, to positions 1 and 2.
        layout(list);
        Slots older = new Slots();
        older.setSlots(new ArrayList<>(java.util.Collections.singletonList(slot("a", today.minusDays(1), false, null))));
        // updatePrevData puts slot a above them. After the next layout, each card must play the
        // slot now at its position (a at 1, b at 2, c at 3), not the slot it was first bound to.
        adapter.updatePrevData(older);
        layout(list);
        String[] expected = {"a", "b", "c"};
        for (int position = 1; position <= 3; position++) {
            // findViewHolderForAdapterPosition needs the layout above to have placed the row, and
            // the 8000 px height leaves room for all three rows.
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card).performClick();
            assertEquals(expected[position - 1], events.playbacks.get(position - 1).getSlot().getId());
        }
    }

    private static void layout(RecyclerView list) {
        // Exact specs of 1080 by 8000 px make the list lay out every row at once without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    @Test
    public void geoBlockedSlotsShowTheLockAndAnOffAirSlotHasNoVideo() throws Exception {
        // The first slot's video is not playable, with the reason GEO_BLOCKED; the second slot's
        // video is playable.
        String blocked = "{\"id\":\"vg\",\"title\":\"Away match\",\"_userInfo\":{\"isPlayable\":false,\"playbackDisabledReason\":\"GEO_BLOCKED\"}}";
        String open = "{\"id\":\"vo\",\"title\":\"Home match\",\"_userInfo\":{\"isPlayable\":true}}";
        LocalDate today = new LocalDate();
        OZScheduleAdapter adapter = scheduleAdapter(slot("g", today, false, blocked), slot("o", today, false, open),
                slot("n", today, true, null));
        RecyclerView parent = parent();
        // Each entry is the drawable resource that the row's play button was created from, read
        // through the drawable's shadow.
        int[] icons = new int[2];
        for (int position = 1; position <= 2; position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            icons[position - 1] = shadowOf(((ImageView) holder.itemView.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId();
        }
        assertEquals(R.drawable.small_geolock, icons[0]);
        assertEquals(R.drawable.icon_list_play, icons[1]);

        // n is marked as now playing and has no video, so it gets the now-playing row titled Off
        // air.
        RecyclerView.ViewHolder offAir = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(offAir, 3);
        assertEquals("Off air", text(offAir.itemView, R.id.card_now_playing_footer_title));

        // a slot without a start time shows no time and no day header
        Slot undated = slot("u", today, false, open);
        // Clearing the start time after parsing gives a slot with no time. The adapter shows such
        // a slot without a time and gives it header id -1.
        undated.setFrom(null);
        adapter = scheduleAdapter(undated);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.card_time).getVisibility());
        assertEquals(-1, adapter.getHeaderId(1));
    }
}
