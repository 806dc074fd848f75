package com.oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oz.api.data.Channel;
import com.oz.api.data.Channels;
import com.oz.api.data.CombinedVideoObjects;
import com.oz.api.data.Comment;
import com.oz.api.data.Comments;
import com.oz.api.data.FeedObject;
import com.oz.api.data.FeedObjects;
import com.oz.api.data.Moment;
import com.oz.api.data.Moments;
import com.oz.api.data.Notifications;
import com.oz.api.data.Schedule;
import com.oz.api.data.Slot;
import com.oz.api.data.SlotSection;
import com.oz.api.data.StreamUrl;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/**
 * Each API job through OZAPI2 against the stand-in API server (reseeded before every test), then
 * the error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OZAPI2Test {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        OZDataSingleton2.getInstance().clearData();
        OZAPI2.initAPI(RuntimeEnvironment.getApplication(), "1.0");
    }

    @AfterClass
    public static void tearDown() {
        ApiServer.stop();
    }

    private static void signIn(String email, String password) {
        OZDataSingleton2.getInstance().setAccessToken(OZAPI2.createAccessToken(email, password));
        assertTrue(OZAPI2.authenticateUser());
    }

    private static List<String> types(FeedObjects feed) {
        List<String> types = new ArrayList<>();
        for (FeedObject object : feed.getObjects()) {
            types.add(object.getType());
        }
        return types;
    }

    private static Moment firstMoment(FeedObjects feed) {
        return feed.getObjects().get(0).getItems().get(0).getMoment();
    }

    private static Moment momentOne() {
        for (FeedObject object : OZAPI2.getHashtagFeed("derby").getObjects()) {
            if (object.getMoment().getId().equals("m1")) {
                return object.getMoment();
            }
        }
        throw new AssertionError("m1 not in the #derby feed");
    }

    // Sign-in and account

    @Test
    public void signInWithEmailAndPasswordThenReadTheUser() {
        assertNull(OZAPI2.createAccessToken("alex@example.com", "wrong"));
        assertTrue(OZDataSingleton2.getInstance().getIsAnonymous());

        signIn("alex@example.com", "goal2026");

        assertEquals("alexm", OZDataSingleton2.getInstance().getUser().getUsername());
        assertTrue(OZDataSingleton2.getInstance().getUser().hasPassword());
        assertFalse(OZDataSingleton2.getInstance().getIsAnonymous());
    }

    @Test
    public void takenUsernameAndEmailAreFound() {
        assertEquals("u1", OZAPI2.getUserWithUsername("alexm").getId());
        assertNull(OZAPI2.getUserWithUsername("nobody"));
        assertEquals("u3", OZAPI2.getUserWithEmail("jo@example.com").getId());
        assertNull(OZAPI2.getUserWithEmail("nobody@example.com"));
    }

    @Test
    public void signUpWithEmailThenSignIn() {
        OZResponseData created = OZAPI2.registerUser("kim@example.com", "striker7", "Kim", "Lee", "kiml", "female", "2000-04-01", "2026-12-14T09:00:00Z");
        assertEquals(201, created.getStatus().getCode());

        OZResponseData again = OZAPI2.registerUser("kim2@example.com", "striker7", "Kim", "Lee", "kiml", "female", "2000-04-01", "2026-12-14T09:00:00Z");
        assertEquals(409, again.getStatus().getCode());
        assertEquals("This username is taken", again.getStatus().getMessage());

        signIn("kim@example.com", "striker7");
        assertEquals("kiml", OZDataSingleton2.getInstance().getUser().getUsername());
    }

    @Test
    public void facebookSignUpThenSignIn() {
        assertNull(OZAPI2.authenticateFacebookToken("fb-2001", "fb-token"));
        OZResponseData created = OZAPI2.registerFacebookUser("lou@example.com", "Lou", "Park", "loup", "male", "1999-01-01", "2026-12-14T09:00:00Z", "fb-token", "fb-2001");
        assertEquals(201, created.getStatus().getCode());

        OZDataSingleton2.getInstance().setAccessToken(OZAPI2.authenticateFacebookToken("fb-2001", "fb-token"));
        assertTrue(OZAPI2.authenticateUser());
        assertTrue(OZDataSingleton2.getInstance().getUser().hasFacebookAccount());
        assertEquals("loup", OZDataSingleton2.getInstance().getUser().getUsername());
    }

    @Test
    public void nameAndPasswordChangesStick() {
        signIn("alex@example.com", "goal2026");

        assertTrue(OZAPI2.updateFirstName("Alexandra"));
        assertTrue(OZAPI2.updateLastName("Morgan-Reid"));
        assertEquals("Alexandra", OZDataSingleton2.getInstance().getUser().getFirstName());
        assertTrue(OZAPI2.authenticateUser());
        assertEquals("Morgan-Reid", OZDataSingleton2.getInstance().getUser().getLastName());

        assertFalse(OZAPI2.changePassword("wrong", "newgoal1"));
        assertTrue(OZAPI2.changePassword("goal2026", "newgoal1"));
        assertNull(OZAPI2.createAccessToken("alex@example.com", "goal2026"));
        assertNotNull(OZAPI2.createAccessToken("alex@example.com", "newgoal1"));
    }

    // Feeds

    @Test
    public void homeFeedShowsTheFollowedChannels() {
        FeedObjects anonymous = OZAPI2.getHomeFeed();
        assertNull(anonymous.getError());
        assertTrue(types(anonymous).containsAll(java.util.Arrays.asList("new-moment", "new-post", "new-video")));

        signIn("alex@example.com", "goal2026");
        FeedObjects home = OZAPI2.getHomeFeed();
        for (FeedObject object : home.getObjects()) {
            FeedObject item = object.getItems().get(0);
            String channelId = item.getMoment() != null ? item.getMoment().getChannelId()
                    : item.getPost() != null ? item.getPost().getChannelId() : item.getVideo().getChannelId();
            assertTrue(channelId, channelId.equals("c1") || channelId.equals("c3"));
        }
        assertTrue(home.getObjects().size() < anonymous.getObjects().size());
    }

    @Test
    public void channelHomeAndChannelFeed() {
        FeedObjects home = OZAPI2.getChannelHome("c1");
        assertEquals("now-playing-linear", home.getObjects().get(0).getType());
        assertEquals("s2", home.getObjects().get(0).getSlot().getId());
        assertTrue(types(home).containsAll(java.util.Arrays.asList("new-live", "new-video", "new-post")));

        FeedObjects feed = OZAPI2.getChannelFeed("c2");
        assertEquals(java.util.Arrays.asList("new-post", "new-moment", "new-video"), types(feed));
        assertEquals("m4", feed.getObjects().get(1).getItems().get(0).getMoment().getId());
    }

    @Test
    public void hashtagFeedMatchesCaptions() {
        assertEquals(2, OZAPI2.getHashtagFeed("derby").getObjects().size());
        assertEquals("m3", firstMoment(OZAPI2.getHashtagFeed("cup")).getId());
        assertEquals(0, OZAPI2.getHashtagFeed("der").getObjects().size());
    }

    @Test
    public void myWallAndAnotherUsersWall() {
        signIn("alex@example.com", "goal2026");
        FeedObjects mine = OZAPI2.getMyWall();
        assertEquals(2, mine.getObjects().size());
        assertEquals("m3", firstMoment(mine).getId());

        assertEquals("m4", firstMoment(OZAPI2.getUserWall("u3")).getId());
    }

    @Test
    public void seriesEpisodesAndMomentsOfAVideo() {
        Video video = OZAPI2.getChannelHome("c1").getObjects().get(0).getSlot().getVideo();

        CombinedVideoObjects episodes = OZAPI2.getCombinedVideosUsingUrl(video.getCollection().getLinks().getVideosCollections());
        assertEquals(2, episodes.getObjects().size());
        assertEquals("col1", episodes.getObjects().get(0).getVideo().getCollection().getId());

        Moments moments = OZAPI2.getMomentsUsingUrl(video.getLinks().getMoments());
        assertEquals(2, moments.getMoments().size());
        assertEquals("v1", moments.getMoments().get(0).getVideoId());
    }

    // Comments and likes

    @Test
    public void commentsArePagedAndAPostedCommentIsListed() {
        Moment moment = momentOne();
        assertEquals(22, moment.getMeta().getNumberOfComments());

        Comments newest = OZAPI2.getCommentsUsingUrl(moment.getLinks().getComments());
        assertEquals(20, newest.getComments().size());
        assertEquals("Just wow", newest.getComments().get(0).getMessage());
        Comments older = OZAPI2.getCommentsUsingUrl(newest.getPreviousUrl());
        assertEquals("Goal of the season", older.getComments().get(0).getMessage());
        assertNull(older.getPreviousUrl());

        signIn("jo@example.com", "keeper99");
        Comment posted = OZAPI2.postCommentOnMoment("m1", "What a finish");
        assertEquals("jor", posted.getUser().getUsername());
        assertEquals("What a finish", OZAPI2.getCommentsUsingUrl(moment.getLinks().getComments()).getComments().get(0).getMessage());
        assertEquals(23, momentOne().getMeta().getNumberOfComments());
        assertNotNull(OZAPI2.postCommentOnPost("p1", "Count me in"));
    }

    @Test
    public void likeAndUnlikeToggleTheCount() {
        String momentType = RuntimeEnvironment.getApplication().getString(R.string.moment_card_type);
        signIn("jo@example.com", "keeper99");

        assertTrue(OZAPI2.likeCard(momentType, "m1"));
        assertTrue(OZAPI2.likeCard(momentType, "m1"));
        Moment liked = momentOne();
        assertTrue(liked.getUserInfo().isLiked());
        assertEquals(2, liked.getMeta().getNumberOfLikes());

        assertTrue(OZAPI2.unlikeCard(momentType, "m1"));
        assertFalse(momentOne().getUserInfo().isLiked());
        assertEquals(1, momentOne().getMeta().getNumberOfLikes());
    }

    @Test
    public void notificationsOfTheUserNewestFirst() {
        signIn("jo@example.com", "keeper99");
        OZAPI2.likeCard("moments", "m1");
        signIn("alex@example.com", "goal2026");

        Notifications notifications = OZAPI2.getUserNotifications();
        assertEquals(3, notifications.getNotifications().size());
        assertEquals("Jo Rivera liked your moment", notifications.getNotifications().get(0).getText());
        assertEquals("m1", notifications.getNotifications().get(0).getMoment().getId());
        assertEquals("samc", notifications.getNotifications().get(1).getFirstActor().getUsername());
    }

    // Channels, schedule and playback

    @Test
    public void portalAndMyChannels() {
        Channels sport = OZAPI2.getPortalChannels("SPORT");
        assertEquals("City FC TV", sport.getChannels().get(0).getName());
        assertEquals(2, sport.getChannels().size());
        Channel paid = OZAPI2.getPortalChannels("TV").getChannels().get(0);
        assertFalse(paid.getUserInfo().isPlayable());
        assertEquals("not_purchased", paid.getUserInfo().getPlaybackDisabledReason());

        signIn("alex@example.com", "goal2026");
        Channels mine = OZAPI2.getUserChannels();
        assertEquals("c1", mine.getChannels().get(0).getId());
        assertEquals("c3", mine.getChannels().get(1).getId());
    }

    @Test
    public void scheduleDaysThenEachDaysSlots() {
        Channel channel = OZAPI2.getChannelById("c1");
        Schedule schedule = OZAPI2.getScheduleUsingUrl(channel.getLinks().getSchedule());
        assertEquals("schedule", schedule.getType());

        List<String> nowPlaying = new ArrayList<>();
        List<String> nextUp = new ArrayList<>();
        int slots = 0;
        for (SlotSection day : schedule.getSlotSections()) {
            for (Slot slot : OZAPI2.getSlotsUsingUrl(day.getLink()).getSlots()) {
                slots++;
                if (slot.getMeta().isNowPlaying()) nowPlaying.add(slot.getId());
                if (slot.getMeta().isNextUp()) nextUp.add(slot.getId());
            }
        }
        assertEquals(4, slots);
        assertEquals(java.util.Collections.singletonList("s2"), nowPlaying);
        assertEquals(java.util.Collections.singletonList("s3"), nextUp);
    }

    @Test
    public void streamUrlForAFreeSlotAndRefusalForThePaidOne() {
        Slot free = OZAPI2.getChannelHome("c1").getObjects().get(0).getSlot();
        StreamUrl url = OZAPI2.getStreamUrlUsingUrl(free.getLinks().getStreamUrl());
        assertTrue(url.getUrl(), url.getUrl().startsWith("http://127.0.0.1:") && url.getUrl().endsWith(".m3u8"));

        Slot paid = OZAPI2.getChannelHome("c3").getObjects().get(0).getSlot();
        assertFalse(paid.getChannel().getUserInfo().isPlayable());
        StreamUrl refused = OZAPI2.getStreamUrlUsingUrl(paid.getLinks().getStreamUrl());
        assertNull(refused.getUrl());
        assertEquals("This channel needs a subscription", refused.getErrorMessage());
    }

    // Error paths

    @Test
    public void badTokenIsRefused() {
        OZDataSingleton2.getInstance().setAccessToken("not-a-token");

        assertFalse(OZAPI2.authenticateUser());
        assertNull(OZDataSingleton2.getInstance().getUser());
        assertTrue(OZDataSingleton2.getInstance().getIsAnonymous());
        Notifications notifications = OZAPI2.getUserNotifications();
        assertEquals(401, notifications.getError().getStatusCode());
        assertEquals("invalid_token", notifications.getError().getErrorCode());
        assertFalse(OZAPI2.likeCard("moments", "m1"));
    }

    @Test
    public void unknownUserOrChannelGivesNotFound() {
        assertEquals(404, OZAPI2.getUserWall("nobody").getError().getStatusCode());
        assertNull(OZAPI2.getChannelById("nowhere").getId());
        assertNull(OZAPI2.postCommentOnMoment("m1", "signed out"));
    }

    @Test
    public void nullOrEmptyPagingUrl() {
        Comments none = OZAPI2.getCommentsUsingUrl(null);
        assertTrue(none.getComments().isEmpty());
        assertNull(none.getError());
        assertTrue(OZAPI2.getCommentsUsingUrl("").getComments().isEmpty());

        Moments moments = OZAPI2.getMomentsUsingUrl(null);
        assertTrue(moments.getMoments().isEmpty());
        assertEquals(-1, moments.getError().getStatusCode());
        assertNull(OZAPI2.getStreamUrlUsingUrl("").getUrl());
    }
}
