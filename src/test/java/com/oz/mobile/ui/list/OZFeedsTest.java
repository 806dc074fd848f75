/*
 * Robolectric tests that drive the home feed, comment, profile and hashtag screens against the
 * local ApiServer and UploadServer. They check what the views, the adapters, the servers and the
 * posted EventBus events show. setUp starts both servers, clears the shared OZDataSingleton2
 * state, initialises OZAPI2, mutes moments and registers an Events collector; tearDown unregisters
 * the collector and destroys every activity made through start. List fragments that have no screen
 * of their own are hosted in HostActivity, and background loads are awaited with waitFor. Where a
 * request must not repeat, the count is checked again after the main looper has been idled.
 */
package com.oz.mobile.ui.list;

import static com.oz.mobile.TestHelper.fragment;
import static com.oz.mobile.TestHelper.row;
import static com.oz.mobile.TestHelper.signIn;
import static com.oz.mobile.TestHelper.text;
import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Comment;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Moment;
import com.oz.api.data.OZSocialObject;
import com.oz.api.data.Post;
import com.oz.eon.footballtv.R;
import com.oz.imagezoomcrop.imagecrop.ImageCropActivity;
import com.oz.mobile.data.OZDataStore2;
import com.oz.mobile.event.OZPageChangeEvent;
import com.oz.mobile.event.OZUpdateHashtagFeedEvent;
import com.oz.mobile.ui.OZClickableSpan;
import com.oz.mobile.ui.OZCommentActivity;
import com.oz.mobile.ui.OZHashtagActivity;
import com.oz.mobile.ui.OZProfileActivity;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;
import stubserver.FeedsTestData;
import stubserver.UploadServer;

/**
 * The feed jobs through their screens against the stand-in servers: the home feed, likes,
 * comments, walls and the avatar change, hashtag feeds and moment autoplay; then the paging and
 * comment-row rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OZFeedsTest {

    /** A plain host for one list fragment, with the navigation header the home list slides. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * Static because Robolectric builds the activity itself. host sets the field just before
         * start, and OZChannelsTest sets it the same way.
         */
        public static Fragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that the support library and the
            // fragment's views inflate with the app's theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // A zero-height view under the id header, which the home list looks up. Having no
            // height, it leaves the whole screen to the fragment container.
            View header = new View(this);
            header.setId(R.id.header);
            root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragment_container);
            root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(root);
            // commitNow attaches the fragment and creates its view before onCreate returns, so the
            // fragment is usable as soon as start returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }

    /** Collects the events a test waits for. */
    public static class Events {
        /**
         * Both event types go into one list in posting order, so tests check them by index and
         * cast each one to the type they expect.
         */
        final List<Object> posted = new ArrayList<>();

        public void onEvent(OZPageChangeEvent event) {
            posted.add(event);
        }

        public void onEvent(OZUpdateHashtagFeedEvent event) {
            posted.add(event);
        }
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        UploadServer.start();
        OZDataSingleton2.getInstance().clearData();
        OZAPI2.initAPI(RuntimeEnvironment.getApplication(), "1.0");
        // Moments start muted. theVisibleMomentPlaysMutedAndStopsWhenScrolledAway checks this
        // through the player's volumes.
        OZDataStore2.setMomentsAreMuted(true);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServers() {
        ApiServer.stop();
        UploadServer.stop();
    }

    // Helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private <T extends Fragment> T host(T fragment) {
        HostActivity.fragment = fragment;
        start(HostActivity.class, null);
        return fragment;
    }

    private static int drawableId(View row, int id) {
        // Returns the resource id that the image view's drawable was created from, read through
        // the drawable's Robolectric shadow.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String momentId(OZDelegationAdapter adapter, int index) {
        Object item = adapter.getItem(index);
        FeedObject feedObject = (FeedObject) item;
        // A feed object holds its moment either directly or as the first of its items. The id is
        // null when neither place has one.
        Moment moment = feedObject.getMoment() != null ? feedObject.getMoment() : feedObject.getItems().get(0).getMoment();
        return moment == null ? null : moment.getId();
    }

    /**
     * A linear search over the adapter's indexes that fails the test, rather than returning a
     * sentinel, when the moment is absent.
     */
    private static int indexOfMoment(OZDelegationAdapter adapter, String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (id.equals(momentId(adapter, i))) {
                return i;
            }
        }
        throw new AssertionError(id + " not listed");
    }

    /**
     * Reads the moment fresh from the server's hashtag feed, so the assertions see the server's
     * state rather than the app's copy.
     */
    private static Moment serverMoment(String hashtag, String id) {
        for (FeedObject object : OZAPI2.getHashtagFeed(hashtag).getObjects()) {
            if (object.getMoment().getId().equals(id)) {
                return object.getMoment();
            }
        }
        throw new AssertionError(id + " not in #" + hashtag);
    }

    /**
     * Opens the hashtag screen with the tag as its extra and waits until the first page has at
     * least one item.
     */
    private OZHashtagListView openHashtag(String hashtag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZHashtagActivity.class).putExtra(OZClickableSpan.EXTRA_HASHTAG, hashtag);
        final OZHashtagListView list = fragment(start(OZHashtagActivity.class, intent), OZHashtagListView.class);
        waitFor("the #" + hashtag + " feed", () -> list.listAdapter.getItemCount() > 0);
        return list;
    }

    // Jobs

    @Test
    public void homeFeedLoadsRefreshesAndPagesOnScroll() throws Exception {
        // Adds 25 moments tagged many. The home feed should then come to 37 items over two pages
        // of up to 20.
        FeedsTestData.addMoments(25, "many");
        signIn("alex@example.com", "goal2026");
        final OZHomeListView home = host(new OZHomeListView());

        // 20 is the size of one page.
        waitFor("the first page", () -> home.listAdapter.getItemCount() == 20);
        assertEquals(View.GONE, home.contentView.findViewById(R.id.cards_empty).getVisibility());
        // One header view sits before the list items; the empty state adds a second, which the
        // next test waits for.
        assertEquals(1, home.recyclerView.getHeaderViewsCount());

        home.recyclerView.scrollToPosition(home.recyclerView.getAdapter().getItemCount() - 1);
        waitFor("the second page", () -> home.listAdapter.getItemCount() == 37);

        ((android.support.v4.widget.SwipeRefreshLayout) home.contentView.findViewById(R.id.swipe_container)).setRefreshing(true);
        // The refresh indicator was turned on by hand because onRefresh is called directly, and
        // the wait below also needs the indicator to turn off again.
        home.onRefresh();
        // A refresh reloads from the first page, so the 37 items fall back to 20.
        waitFor("the refreshed first page", () -> home.listAdapter.getItemCount() == 20
                && !((android.support.v4.widget.SwipeRefreshLayout) home.contentView.findViewById(R.id.swipe_container)).isRefreshing());

        // a refresh before paging leaves one pager, so the second page comes once
        ((android.support.v4.widget.SwipeRefreshLayout) home.contentView.findViewById(R.id.swipe_container)).setRefreshing(true);
        home.onRefresh();
        waitFor("the refreshed first page", () -> !((android.support.v4.widget.SwipeRefreshLayout) home.contentView.findViewById(R.id.swipe_container)).isRefreshing());
        // Scrolling back to the top and idling lets the list settle, so the next scroll to the end
        // is a fresh trigger for paging.
        home.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        home.recyclerView.scrollToPosition(home.recyclerView.getAdapter().getItemCount() - 1);
        waitFor("the second page", () -> home.listAdapter.getItemCount() >= 37);
        // The half-second sleep gives a duplicate second-page request time to come back. If one
        // did, the count after idling would be above 37.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37, home.listAdapter.getItemCount());
    }

    @Test
    public void emptyHomeFeedOffersToBrowseChannels() throws Exception {
        // A newly registered account follows nothing, so its home feed is empty.
        assertTrue(OZAPI2.registerUser("new@example.com", "secret1", "New", "Fan", "newfan", "other", "01/01/2000", "2026-12-14T09:00:00Z").isSuccessResponse());
        signIn("new@example.com", "secret1");
        final OZHomeListView home = host(new OZHomeListView());

        // The empty view is added as a second header, which is how this wait tells the empty state
        // apart from loading.
        waitFor("the empty state", () -> home.recyclerView.getHeaderViewsCount() == 2);
        assertEquals(0, home.listAdapter.getItemCount());
        View button = home.emptyView.findViewById(R.id.empty_home_btn);
        assertEquals("Browse channels", ((TextView) button).getText().toString());
        button.performClick();
        // The button posts a page change to page 1, and it is the first event collected.
        assertEquals(1, ((OZPageChangeEvent) events.posted.get(0)).getNewPage());
    }

    @Test
    public void homeFeedShowsTheErrorStateWhenTheServerFails() throws Exception {
        // With the server stopped, the first load fails. The next test's setUp starts the server
        // again.
        ApiServer.stop();
        final OZHomeListView home = host(new OZHomeListView());

        final View error = home.contentView.findViewById(R.id.loading_error_layout);
        waitFor("the error state", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, home.listAdapter.getItemCount());
        assertFalse(text(error, R.id.loading_error_title).isEmpty());
    }

    @Test
    public void likeAndUnlikeAMomentStayAfterReload() throws Exception {
        signIn("alex@example.com", "goal2026");
        OZHashtagListView list = openHashtag("derby");
        // m2 is the first moment of #derby.
        assertEquals("m2", momentId(list.listAdapter, 0));

        View card = row(list.recyclerView, 0);
        assertEquals("Like", text(card, R.id.like_text));
        // The click updates the card at once, before the server call finishes; the wait that
        // follows checks the server.
        card.findViewById(R.id.like_box).performClick();
        assertEquals("1", text(card, R.id.like_text));
        assertEquals(R.drawable.icon_card_liked, drawableId(card, R.id.like_image));
        waitFor("the like on the server", () -> serverMoment("derby", "m2").getUserInfo().isLiked());

        // Reopening the screen loads the moment again, so the like shown here has to come from the
        // server rather than from any state kept in the view.
        list = openHashtag("derby");
        card = row(list.recyclerView, 0);
        assertEquals("1", text(card, R.id.like_text));
        assertEquals(R.drawable.icon_card_liked, drawableId(card, R.id.like_image));

        card.findViewById(R.id.like_box).performClick();
        assertEquals("Like", text(card, R.id.like_text));
        assertEquals(R.drawable.icon_card_like, drawableId(card, R.id.like_image));
        waitFor("the unlike on the server", () -> !serverMoment("derby", "m2").getUserInfo().isLiked());

        card = row(openHashtag("derby").recyclerView, 0);
        assertEquals("Like", text(card, R.id.like_text));
        // Unliking brings the server's like count back to 0.
        assertEquals(0, serverMoment("derby", "m2").getMeta().getNumberOfLikes());
    }

    @Test
    public void commentsOpenFromACardListOldestFirstLoadOlderAndPost() throws Exception {
        signIn("alex@example.com", "goal2026");
        final OZHomeListView home = host(new OZHomeListView());
        waitFor("the home feed", () -> home.listAdapter.getItemCount() > 0);
        // This is m1's index in the adapter. Its row in the RecyclerView is at m1 + 1 because the
        // header view counts there.
        final int m1 = indexOfMoment(home.listAdapter, "m1");

        row(home.recyclerView, m1 + 1).findViewById(R.id.comment_box).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OZCommentActivity.class.getName(), intent.getComponent().getClassName());
        // The comment screen receives the moment as a Parcelable under SOCIAL_OBJECT.
        assertEquals("m1", ((OZSocialObject) intent.getParcelableExtra("SOCIAL_OBJECT")).getId());

        final OZCommentListView comments = fragment(start(OZCommentActivity.class, intent), OZCommentListView.class);
        // The 22 items are the moment row, the load-more row and the newest 20 comments, c-3 to
        // c-22, with the oldest first.
        waitFor("the newest page of comments", () -> comments.listAdapter.getItemCount() == 22);
        assertEquals("c-3", ((Comment) comments.listAdapter.getItem(2)).getId());
        assertEquals("c-22", ((Comment) comments.listAdapter.getItem(21)).getId());

        View loadMore = row(comments.recyclerView, 1).findViewById(R.id.load_more_comments);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // Loading older comments adds c-1 and c-2 at the top, for 24 items. With nothing older
        // left, the load-more control hides.
        loadMore.performClick();
        waitFor("the older comments", () -> comments.listAdapter.getItemCount() == 24);
        assertEquals("c-1", ((Comment) comments.listAdapter.getItem(2)).getId());
        assertEquals(View.GONE, row(comments.recyclerView, 1).findViewById(R.id.load_more_comments).getVisibility());

        comments.addCommentEditText.setText("Great goal");
        // The posted comment goes last, at index 24, and the moment's comment count on the server
        // goes from 22 to 23.
        comments.addCommentButton.performClick();
        waitFor("the posted comment", () -> comments.listAdapter.getItemCount() == 25);
        assertEquals("Great goal", ((Comment) comments.listAdapter.getItem(24)).getMessage());
        assertEquals(23, serverMoment("derby", "m1").getMeta().getNumberOfComments());

        // The home adapter's copy of m1 is updated without a reload, and so is the comment count
        // shown in its row.
        FeedObject card = (FeedObject) home.listAdapter.getItem(m1);
        assertEquals(23, card.getItems().get(0).getMoment().getMeta().getNumberOfComments());
        assertEquals("23", text(row(home.recyclerView, m1 + 1), R.id.comment_text));
    }

    @Test
    public void ownWallAndAnotherUsersWall() throws Exception {
        signIn("alex@example.com", "goal2026");
        final OZProfileListView own = host(new OZProfileListView());
        waitFor("alex's moments", () -> own.listAdapter.getItemCount() == 2);
        // The signed-in user's own wall shows that user's two moments under the My moments header.
        assertEquals("Alex Morgan", text(own.placeHolderView, R.id.profile_name));
        assertEquals("My moments", text(own.placeHolderView, R.id.card_header));

        OZHashtagListView derby = openHashtag("derby");
        // Tapping the author's name on the first #derby card opens that author's profile.
        row(derby.recyclerView, 0).findViewById(R.id.footer_user_name).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OZProfileActivity.class.getName(), intent.getComponent().getClassName());

        final OZProfileListView other = fragment(start(OZProfileActivity.class, intent), OZProfileListView.class);
        waitFor("sam's moments", () -> other.listAdapter.getItemCount() == 2);
        assertEquals("@samc", text(other.placeHolderView, R.id.profile_username));
        assertEquals("@samc's Moments", text(other.placeHolderView, R.id.card_header));
        // The other user's wall lists m2 and m5, in that order.
        assertEquals(Arrays.asList("m2", "m5"), Arrays.asList(momentId(other.listAdapter, 0), momentId(other.listAdapter, 1)));
    }

    @Test
    public void avatarChangeUploadsTheCropAndShowsIt() throws Exception {
        signIn("alex@example.com", "goal2026");
        final OZProfileListView profile = host(new OZProfileListView());
        Activity activity = profile.getActivity();
        waitFor("the wall", () -> profile.listAdapter.getItemCount() == 2);

        // Tapping the avatar shows a picture-source dialog fragment tagged picModeSelector, and
        // idling the looper lets it show.
        profile.placeHolderView.findViewById(R.id.profile_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("picModeSelector"));
        // Item 1 is the gallery choice. It starts ImageCropActivity for a result, with ACTION set
        // to action-gallery.
        shadowOf(dialog).clickOnItem(1);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("action-gallery", crop.getStringExtra("ACTION"));

        File picture = File.createTempFile("crop", ".png");
        // The bytes written to a temp file must reach UploadServer unchanged, and the check below
        // compares them byte for byte with what the server stored.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png);
        }
        // Feeds the crop screen's result back as if that screen had finished, with the file path
        // under image-path.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", picture.getPath()));

        // Waits until the user holds a URL on UploadServer and the loading indicator has hidden.
        waitFor("the new avatar", () -> OZDataSingleton2.getInstance().getUser().getAvatarUrl().startsWith(UploadServer.BASE)
                && profile.placeHolderView.findViewById(R.id.profile_picture_loading_indicator).getVisibility() == View.GONE);
        String url = OZDataSingleton2.getInstance().getUser().getAvatarUrl();
        assertTrue(Arrays.equals(png, UploadServer.picture(url)));
        // After authenticateUser reloads the user, the URL is still the uploaded one, which shows
        // the server kept it.
        assertTrue(OZAPI2.authenticateUser());
        assertEquals(url, OZDataSingleton2.getInstance().getUser().getAvatarUrl());
        assertEquals(View.GONE, profile.placeHolderView.findViewById(R.id.empty_profile_image).getVisibility());
        assertEquals(View.VISIBLE, profile.placeHolderView.findViewById(R.id.profile_user_information).getVisibility());
    }

    @Test
    public void hashtagInACaptionOpensItsMoments() throws Exception {
        signIn("alex@example.com", "goal2026");
        final OZHomeListView home = host(new OZHomeListView());
        waitFor("the home feed", () -> home.listAdapter.getItemCount() > 0);
        // The caption of m3's row, which sits one past m3's adapter index because of the header.
        TextView caption = (TextView) row(home.recyclerView, indexOfMoment(home.listAdapter, "m3") + 1).findViewById(R.id.footer_caption_text);

        Spanned text = (Spanned) caption.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The caption holds two hashtag spans, and the one that starts later is taken as #goal.
        assertEquals(2, spans.length);
        ClickableSpan goal = text.getSpanStart(spans[0]) > text.getSpanStart(spans[1]) ? spans[0] : spans[1];
        goal.onClick(caption);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("goal", intent.getStringExtra(OZClickableSpan.EXTRA_HASHTAG));

        // The screen is built here rather than through start so the controller is kept for the
        // recreate below. It is still added to controllers so that tearDown destroys it.
        ActivityController<OZHashtagActivity> screen = Robolectric.buildActivity(OZHashtagActivity.class, intent).setup();
        controllers.add(screen);
        final OZHashtagListView tag = fragment(screen.get(), OZHashtagListView.class);
        waitFor("the #goal moments", () -> tag.listAdapter.getItemCount() == 3);
        // #goal has three moments, m3, m1 and m5, in that order.
        assertEquals(Arrays.asList("m3", "m1", "m5"),
                Arrays.asList(momentId(tag.listAdapter, 0), momentId(tag.listAdapter, 1), momentId(tag.listAdapter, 2)));

        // a screen the system rebuilds, as on turning the device, shows the same hashtag's moments
        screen.recreate();
        // recreate replaced the activity inside the same controller, so the fragment is looked up
        // again on the new activity.
        final OZHashtagListView rebuilt = fragment(screen.get(), OZHashtagListView.class);
        waitFor("the rebuilt #goal moments", () -> rebuilt.listAdapter.getItemCount() == 3);
    }

    @Test
    public void theVisibleMomentPlaysMutedAndStopsWhenScrolledAway() throws Exception {
        signIn("alex@example.com", "goal2026");
        OZHashtagListView list = openHashtag("goal");
        // Idling the main looper for 300 ms lets autoplay pick the visible moment and set its
        // video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        View first = row(list.recyclerView, 0);
        View video = first.findViewById(R.id.preview_video);
        ShadowVideoView shadowVideo = shadowOf((android.widget.VideoView) video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ApiServer.MEDIA_BASE + "moments/m3.mp4", shadowVideo.getVideoURIString());

        String clip = ApiServer.MEDIA_BASE + "moments/m3.mp4";
        // Registers a 15-second clip for that URL so the shadow player can prepare it. The player
        // made here is handed to the video's prepared listener as if it were the video's own
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip);
        player.prepare();
        shadowVideo.getOnPreparedListener().onPrepared(player);
        // Once the clip is prepared, the countdown shows and the preview image hides.
        assertEquals(View.VISIBLE, first.findViewById(R.id.moment_countdown_box).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.preview_image).getVisibility());
        // Both volumes at 0 confirm that the moment plays muted, as set in setUp.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0f);

        // Scrolling by one row height moves the first card out of view. That stops its video and
        // shows its play control again, while the second card, m1, gets the video.
        list.recyclerView.scrollBy(0, first.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.play_moment).getVisibility());
        View second = list.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(ApiServer.MEDIA_BASE + "moments/m1.mp4",
                shadowOf((android.widget.VideoView) second.findViewById(R.id.preview_video)).getVideoURIString());
    }

    // Rules

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        // 25 moments tagged many make a page of 20 followed by a last page of 5.
        FeedsTestData.addMoments(25, "many");
        final OZHashtagListView list = openHashtag("many");
        assertEquals(20, list.listAdapter.getItemCount());

        list.recyclerView.scrollToPosition(19);
        waitFor("the last page", () -> list.listAdapter.getItemCount() == 25);
        // Scrolling between the top and the bottom three times gives the list repeated chances to
        // ask for another page after the last one.
        for (int i = 0; i < 3; i++) {
            list.recyclerView.scrollToPosition(i % 2 == 0 ? 0 : 25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the end of the last page posts an empty page, once
        waitFor("the empty page", () -> events.posted.size() == 2);
        assertEquals(25, list.listAdapter.getItemCount());
        assertEquals(2, events.posted.size());
        // The first event carries the 5 moments of the second page and the second carries an empty
        // page. No third event comes.
        assertEquals(5, ((OZUpdateHashtagFeedEvent) events.posted.get(0)).getObjects().size());
        assertEquals(0, ((OZUpdateHashtagFeedEvent) events.posted.get(1)).getObjects().size());
        // Position 25, past the last moment, is the loading row, and it is hidden once paging has
        // ended.
        assertEquals(View.GONE, row(list.recyclerView, 25).findViewById(R.id.loading_indicator_root).getVisibility());
    }

    @Test
    public void commentListKeepsItsObjectSpacerAndLoadMoreRows() throws Exception {
        signIn("alex@example.com", "goal2026");
        // The last object of channel c2's home is post p2, which has no comments.
        Post post = OZAPI2.getChannelHome("c2").getObjects().get(OZAPI2.getChannelHome("c2").getObjects().size() - 1).getPost();
        assertEquals("p2", post.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZCommentActivity.class).putExtra("SOCIAL_OBJECT", (android.os.Parcelable) post);
        final OZCommentListView comments = fragment(start(OZCommentActivity.class, intent), OZCommentListView.class);

        // An empty comment list shows as a single footer view, and the adapter keeps only the post
        // row and the load-more row.
        waitFor("the empty comment list", () -> comments.recyclerView.getFooterViewsCount() == 1);
        assertEquals(2, comments.listAdapter.getItemCount());
        assertEquals(OZDelegationAdapter.POST_VIEW_TYPE, comments.listAdapter.getItemViewType(0));
        assertEquals(OZDelegationAdapter.LOAD_MORE_COMMENTS_VIEW_TYPE, comments.listAdapter.getItemViewType(1));
        assertEquals("Be the first to comment on this post.", text(comments.emptyComments, R.id.empty_comments_text));
        assertEquals(View.GONE, row(comments.recyclerView, 1).findViewById(R.id.load_more_comments).getVisibility());

        comments.addCommentEditText.setText("First!");
        comments.addCommentButton.performClick();
        // After posting, the footer goes away and the comment takes position 2, after the two
        // fixed rows. The post's own comment count becomes 1.
        waitFor("the posted comment", () -> comments.listAdapter.getItemCount() == 3);
        assertEquals(0, comments.recyclerView.getFooterViewsCount());
        assertEquals(OZDelegationAdapter.POST_VIEW_TYPE, comments.listAdapter.getItemViewType(0));
        assertEquals(OZDelegationAdapter.LOAD_MORE_COMMENTS_VIEW_TYPE, comments.listAdapter.getItemViewType(1));
        assertEquals(OZDelegationAdapter.COMMENT_VIEW_TYPE, comments.listAdapter.getItemViewType(2));
        assertEquals(1, ((Post) comments.listAdapter.getItem(0)).getMeta().getNumberOfComments());
    }
}
