/*
 * Wraps each API endpoint as a static call that builds a URL and an optional JSON body, runs one
 * blocking HttpURLConnection exchange in request, and turns the resulting OZResponseData into a
 * model object, a boolean or null. initAPI must run first: it sets baseUrl and the version header,
 * and restores the token into OZDataSingleton2, which request reads on every call. Calls that
 * return the current user also store it in OZDataSingleton2. List results pass through paged,
 * which copies the response's next and previous links onto the list for a later UsingUrl call.
 */
package com.oz.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.oz.api.data.Channel;
import com.oz.api.data.Channels;
import com.oz.api.data.CombinedVideoObjects;
import com.oz.api.data.Comment;
import com.oz.api.data.Comments;
import com.oz.api.data.FeedObjects;
import com.oz.api.data.Moment;
import com.oz.api.data.Moments;
import com.oz.api.data.Notifications;
import com.oz.api.data.OZPagination;
import com.oz.api.data.Schedule;
import com.oz.api.data.Slots;
import com.oz.api.data.StreamUrl;
import com.oz.api.data.User;
import com.oz.api.util.OZUtil;
import com.oz.eon.footballtv.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the app's REST API. Every call blocks, so callers run it in an AsyncTask or a worker
 * thread; no call throws. Paths are relative to the api_base_url setting, except the "UsingUrl"
 * calls, which take the absolute URLs that the objects' _links carry. Lists get their paging
 * links from the response's top-level _links (next, previous).
 */
public class OZAPI2 {

    /**
     * In milliseconds. The two limits apply separately: 15 s to connect, and 15 s for each wait on
     * data while reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Static, so whatever context initAPI receives is held for the life of the process.
     */
    private static Context context;

    /**
     * url joins by plain concatenation, so this value supplies the separator and paths passed to
     * url carry no leading slash.
     */
    private static String baseUrl;

    /**
     * Sent as X-App-Version. Before initAPI it is null, and String.valueOf then sends the text
     * "null".
     */
    private static String appVersion;

    /**
     * Keeps the context and app version, and restores the access token that sign-in stored.
     */
    public static void initAPI(Context appContext, String versionName) {
        context = appContext;
        appVersion = versionName;
        baseUrl = appContext.getString(R.string.api_base_url);
        // A missing ACCESS_TOKEN leaves any token already held in OZDataSingleton2 as it is,
        // because initAPI never clears it.
        String accessToken = PreferenceManager.getDefaultSharedPreferences(appContext).getString("ACCESS_TOKEN", null);
        if (accessToken != null) {
            OZDataSingleton2.getInstance().setAccessToken(accessToken);
        }
    }

    /** The application context that initAPI keeps. */
    public static Context getContext() {
        return context;
    }

    // Sign-in and account

    /**
     * @return the access token, or null when the e-mail (or username) and password are refused
     */
    public static String createAccessToken(String username, String password) {
        // Both sign-in calls read the token from data.accessToken of a 2xx body. The token is only
        // returned, not stored, so authenticateUser sends no Authorization header until the caller
        // sets it in OZDataSingleton2.
        return accessToken(request("POST", url("auth/token"), body("username", username, "password", password)));
    }

    public static String authenticateFacebookToken(String facebookUserId, String facebookToken) {
        return accessToken(request("POST", url("auth/facebook"), body("facebookUserId", facebookUserId, "facebookToken", facebookToken)));
    }

    /**
     * Reads the user that the current token belongs to into OZDataSingleton2.
     */
    public static boolean authenticateUser() {
        // On a non-2xx answer or a failed exchange, the stored user is left as it was and the
        // result is false.
        return storeUser(request("GET", url("me"), null));
    }

    public static OZResponseData registerFacebookUser(String email, String firstName, String lastName, String username, String gender,
                                                      String birthday, String termsAgreedAt, String facebookToken, String facebookUserId) {
        // Returns the raw response so the caller can read the status and the server's message. No
        // token or user is stored here.
        return request("POST", url("users"), body("email", email, "firstName", firstName, "lastName", lastName, "username", username,
                "gender", gender, "birthday", birthday, "termsAgreedAt", termsAgreedAt, "facebookToken", facebookToken, "facebookUserId", facebookUserId));
    }

    public static OZResponseData registerUser(String email, String password, String firstName, String lastName, String username, String gender,
                                              String birthday, String termsAgreedAt) {
        return request("POST", url("users"), body("email", email, "password", password, "firstName", firstName, "lastName", lastName,
                "username", username, "gender", gender, "birthday", birthday, "termsAgreedAt", termsAgreedAt));
    }

    /**
     * @return the user holding this username, or null when it is free
     */
    public static User getUserWithUsername(String username) {
        // The query value is percent-encoded. Any non-2xx answer, including status -1 from a
        // failed exchange, gives null.
        return user(request("GET", url("users?username=" + encode(username)), null));
    }

    public static User getUserWithEmail(String email) {
        return user(request("GET", url("users?email=" + encode(email)), null));
    }

    public static boolean changePassword(String currentPassword, String newPassword) {
        // Only the status matters here; the stored user is not touched.
        return request("PUT", url("me/password"), body("currentPassword", currentPassword, "newPassword", newPassword)).isSuccessResponse();
    }

    public static boolean updateFirstName(String firstName) {
        // Each profile update sends only the changed field. On success, the stored user is
        // replaced with the server's copy from the response.
        return storeUser(request("PUT", url("me"), body("firstName", firstName)));
    }

    public static boolean updateLastName(String lastName) {
        return storeUser(request("PUT", url("me"), body("lastName", lastName)));
    }

    public static boolean updateAvatar(String avatarUrl) {
        return storeUser(request("PUT", url("me"), body("avatarUrl", avatarUrl)));
    }

    // Feeds

    public static FeedObjects getHomeFeed() {
        OZResponseData response = request("GET", url("feed"), null);
        // The home and channel feeds use FeedObjects.parse, while the moment walls go through
        // momentsFeed and parseV2.
        return paged(new FeedObjects().parse(response), response);
    }

    public static FeedObjects getMyWall() {
        return momentsFeed(url("me/moments"));
    }

    public static FeedObjects getUserWall(String userId) {
        return momentsFeed(url("users/" + encode(userId) + "/moments"));
    }

    public static FeedObjects getHashtagFeed(String hashtag) {
        return momentsFeed(url("hashtags/" + encode(hashtag) + "/moments"));
    }

    public static FeedObjects getChannelHome(String channelId) {
        OZResponseData response = request("GET", url("channels/" + encode(channelId) + "/home"), null);
        // paged is not applied here, so no paging links are copied from this response.
        return new FeedObjects().parseV2(response, false);
    }

    public static FeedObjects getChannelFeed(String channelId) {
        OZResponseData response = request("GET", url("channels/" + encode(channelId) + "/feed"), null);
        return paged(new FeedObjects().parse(response), response);
    }

    /**
     * A further page of a feed behind a paging link: moments for the moment walls (hashtag, user),
     * feed entries otherwise.
     */
    public static FeedObjects getFeedObjectsUsingUrl(String url, boolean momentsOnly) {
        // true routes to momentsFeed, so later pages of a moment wall parse the same way as its
        // first page.
        if (momentsOnly) {
            return momentsFeed(url);
        }
        OZResponseData response = request("GET", url, null);
        return paged(new FeedObjects().parse(response), response);
    }

    public static CombinedVideoObjects getCombinedVideosUsingUrl(String url) {
        OZResponseData response = request("GET", url, null);
        return paged(new CombinedVideoObjects().parse(response), response);
    }

    public static Moments getMomentsUsingUrl(String url) {
        OZResponseData response = request("GET", url, null);
        return paged(new Moments().parse(response), response);
    }

    /**
     * Creates a moment of the clip that starts offset seconds into the video.
     *
     * @return the new moment, or null when the server refuses (signed out, no moments allowed)
     */
    public static Moment createMoment(String videoId, long offset, String caption) {
        // body takes only strings, so offset is sent as decimal text; for example, 95 becomes
        // "95".
        OZResponseData response = request("POST", url("videos/" + encode(videoId) + "/moments"),
                body("offset", String.valueOf(offset), "caption", caption));
        return response.isSuccessResponse() ? new Moment().parse(response.getJsonData(), true) : null;
    }

    // Comments and likes

    /**
     * A null or empty URL (no older page) gives an empty list.
     */
    public static Comments getCommentsUsingUrl(String url) {
        // Checked before request, so no exchange is attempted for an absent link.
        if (url == null || url.isEmpty()) {
            return new Comments();
        }
        OZResponseData response = request("GET", url, null);
        return paged(new Comments().parse(response), response);
    }

    public static Comment postCommentOnMoment(String momentId, String message) {
        // comment gives null on any non-2xx answer, so null means the comment was not accepted.
        return comment(request("POST", url("moments/" + encode(momentId) + "/comments"), body("message", message)));
    }

    public static Comment postCommentOnPost(String postId, String message) {
        return comment(request("POST", url("posts/" + encode(postId) + "/comments"), body("message", message)));
    }

    /**
     * @param cardType the card's path segment, R.string.moment_card_type or R.string.post_card_type
     */
    public static boolean likeCard(String cardType, String id) {
        // Liking is a POST with no body and unliking is a DELETE on the same path. cardType is
        // joined as it is; only the id is encoded.
        return request("POST", url(cardType + "/" + encode(id) + "/likes"), null).isSuccessResponse();
    }

    public static boolean unlikeCard(String cardType, String id) {
        return request("DELETE", url(cardType + "/" + encode(id) + "/likes"), null).isSuccessResponse();
    }

    // Channels, schedule and playback

    public static Channels getUserChannels() {
        OZResponseData response = request("GET", url("me/channels"), null);
        return paged(new Channels().parse(response), response);
    }

    /**
     * @param type "SPORT" for the channels, "TV" for the bundles
     */
    public static Channels getPortalChannels(String type) {
        // Not paged. The single portal answer is split by type inside parsePortalChannels.
        return new Channels().parsePortalChannels(request("GET", url("portal"), null), type);
    }

    public static Channels getChannelsUsingUrl(String url) {
        OZResponseData response = request("GET", url, null);
        return paged(new Channels().parse(response), response);
    }

    public static Channel getChannelById(String channelId) {
        // There is no status check. The body is parsed whatever the status, and getJsonData passes
        // null when the body is empty or not an object.
        return new Channel().parse(request("GET", url("channels/" + encode(channelId)), null).getJsonData(), true);
    }

    public static Schedule getScheduleUsingUrl(String url) {
        OZResponseData response = request("GET", url, null);
        return paged(new Schedule().parse(response), response);
    }

    public static Slots getSlotsUsingUrl(String url) {
        OZResponseData response = request("GET", url, null);
        return paged(new Slots().parse(response), response);
    }

    /**
     * Never null: a refusal carries the server's message in getErrorMessage and no URL.
     */
    public static StreamUrl getStreamUrlUsingUrl(String url) {
        return new StreamUrl().parse(request("GET", url, null).getJsonData(), true);
    }

    public static Notifications getUserNotifications() {
        OZResponseData response = request("GET", url("me/notifications"), null);
        return paged(new Notifications().parse(response), response);
    }

    // HTTP

    private static String url(String path) {
        // Before initAPI, baseUrl is null and the result begins with "null". new URL rejects that
        // for lack of a protocol, so request returns status -1.
        return baseUrl + path;
    }

    private static String encode(String value) {
        try {
            // URLEncoder encodes in form style, turning spaces into +. Replacing + afterwards
            // yields %20 for path and query use, while a literal + was already %2B. For example,
            // "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Arguments pair up as name, value, name, value; body("a", "1", "b", "2") gives
     * {"a":"1","b":"2"}. A repeated name keeps the last value, and a null value leaves the name
     * out, since put with null removes the key.
     */
    private static JSONObject body(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * One exchange with the server. A failure before any answer (no server, bad or null URL) is
     * reported as status -1 with the exception's message.
     */
    static OZResponseData request(String method, String url, JSONObject body) {
        try {
            // openConnection does not contact the server; the exchange happens at getOutputStream
            // or getResponseCode.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-App-Version", String.valueOf(appVersion));
            // The token is read on every call, so a token set after initAPI applies to the next
            // request without any reset.
            String accessToken = OZDataSingleton2.getInstance().getAccessToken();
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            // Only calls with a body switch to output mode. The GETs, likeCard and unlikeCard send
            // none.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // For 4xx and 5xx answers getInputStream throws, so the body is read from the error
            // stream. That stream is null when the server sent no body, which is read as "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String message = connection.getResponseMessage();
            // An empty body makes getJsonData return null rather than fail.
            String text = in == null ? "" : read(in);
            connection.disconnect();
            return new OZResponseData(code, text, message);
        } catch (Exception e) {
            // -1 lies outside 200..299, so isSuccessResponse is false and every caller treats this
            // like a refusal. With a null body, Status.getMessage returns the exception's message.
            return new OZResponseData(-1, null, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8192-byte chunks until end of stream, then decodes the whole buffer once. A
        // multi-byte UTF-8 character split across two chunks therefore still decodes correctly.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    // Building results

    private static String accessToken(OZResponseData response) {
        JSONObject json = response.getJsonData();
        // Needs both a 2xx status and an object body. A missing data object or accessToken gives
        // null, never an empty string.
        return response.isSuccessResponse() && json != null ? OZUtil.jsonNullableOptString(json.optJSONObject("data"), "accessToken") : null;
    }

    private static User user(OZResponseData response) {
        // Only a 2xx answer is parsed, and the response itself is passed on to User.parse as well.
        return response.isSuccessResponse() ? new User().parse(response.getJsonData(), true, response) : null;
    }

    private static boolean storeUser(OZResponseData response) {
        User user = user(response);
        if (user != null) {
            OZDataSingleton2.getInstance().setUser(user);
        }
        return user != null;
    }

    private static Comment comment(OZResponseData response) {
        return response.isSuccessResponse() ? new Comment().parse(response.getJsonData(), true) : null;
    }

    /**
     * Moment walls parse with parseV2 in moments-only mode and are then paged like the other
     * lists.
     */
    private static FeedObjects momentsFeed(String url) {
        OZResponseData response = request("GET", url, null);
        return paged(new FeedObjects().parseV2(response, true), response);
    }

    /**
     * Runs after parsing and overwrites both links. A body whose _links holds only next sets
     * nextUrl and makes previousUrl null, and a body without _links makes both null.
     */
    private static <T extends OZPagination> T paged(T list, OZResponseData response) {
        JSONObject json = response.getJsonData();
        JSONObject links = json != null ? json.optJSONObject("_links") : null;
        list.setNextUrl(OZUtil.jsonNullableOptString(links, "next"));
        list.setPreviousUrl(OZUtil.jsonNullableOptString(links, "previous"));
        return list;
    }
}
