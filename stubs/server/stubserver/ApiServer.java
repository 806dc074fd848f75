/*
 * Stand-in for the app's REST API backend, the server behind com.oz.api.OZAPI2, which can't be had
 * here. A small HTTP server on 127.0.0.1:8556 (the port of the api_base_url setting) that keeps an
 * in-memory store, seeded from ApiData.json beside this file, and computes every answer from it:
 * sign-in with password or with a known Facebook id, tokens, registration, profile changes,
 * feeds, channels, schedules relative to the seeding time, comments, likes, notifications and
 * stream URLs, which are issued only for channels that need no purchase, and each channel's
 * stats page (HTML, its statsUrl). Nothing marks a paid channel purchased. Facebook's own check
 * of a Facebook token can't be had: any non-empty token for a known Facebook id is accepted. Run
 * alone with main(); tests call start(), which reseeds.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ApiServer {

    public static final int PORT = 8556;

    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** Where the issued HLS stream URLs point: the media stand-in. */
    public static final String MEDIA_BASE = MediaServer.BASE;

    static final int PAGE_SIZE = 20;

    private static HttpServer server;

    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final Map<String, JSONObject> channels = new LinkedHashMap<>();
    static final Map<String, JSONObject> collections = new LinkedHashMap<>();
    static final Map<String, JSONObject> videos = new LinkedHashMap<>();
    static final Map<String, JSONObject> slots = new LinkedHashMap<>();
    static final Map<String, JSONObject> moments = new LinkedHashMap<>();
    static final Map<String, JSONObject> posts = new LinkedHashMap<>();
    static final Map<String, JSONObject> comments = new LinkedHashMap<>();
    static final List<JSONObject> notifications = new ArrayList<>();
    /** access token to user id */
    static final Map<String, String> tokens = new HashMap<>();
    /** Slot start offsets in the data file count in minutes from this time. */
    private static long anchor;
    private static int serial;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("API stand-in listening on " + BASE);
    }

    /**
     * Starts the server if it isn't running, and (re)seeds the store from the data file.
     */
    public static synchronized void start() throws IOException {
        seed();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", ApiServer::handle);
            server.createContext("/stats/", ApiServer::stats);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "ApiServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static synchronized void seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("ApiData.json")) {
            JSONObject data = new JSONObject(new String(readAll(in), "UTF-8"));
            Object[][] tables = {{"users", users}, {"channels", channels}, {"collections", collections}, {"videos", videos},
                    {"slots", slots}, {"moments", moments}, {"posts", posts}, {"comments", comments}};
            for (Object[] table : tables) {
                @SuppressWarnings("unchecked") Map<String, JSONObject> map = (Map<String, JSONObject>) table[1];
                map.clear();
                JSONArray rows = data.getJSONArray((String) table[0]);
                for (int i = 0; i < rows.length(); i++) {
                    map.put(rows.getJSONObject(i).getString("id"), rows.getJSONObject(i));
                }
            }
            notifications.clear();
            JSONArray rows = data.getJSONArray("notifications");
            for (int i = 0; i < rows.length(); i++) {
                notifications.add(rows.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("ApiData.json: " + e.getMessage(), e);
        }
        tokens.clear();
        serial = 0;
        anchor = System.currentTimeMillis() / 60000 * 60000;
    }

    // HTTP

    /** An answer: thrown for refusals, returned for successes. */
    static class Reply extends RuntimeException {
        final int status;
        final JSONObject body;

        Reply(int status, JSONObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(int status, Object data) throws JSONException {
        return new Reply(status, new JSONObject().put("data", data));
    }

    static Reply fail(int status, String code, String message) {
        try {
            return new Reply(status, new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String text = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (ApiServer.class) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, body,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Reply refusal) {
            reply = refusal;
        } catch (Exception e) {
            reply = fail(e instanceof JSONException ? 400 : 500, "bad_request", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A channel's stats page (its statsUrl), an HTML page counted from the store: videos, series,
     * slots and moments of the channel.
     */
    private static void stats(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/stats/".length());
        int status = 404;
        String html = "<html><body><h1>No such channel</h1></body></html>";
        synchronized (ApiServer.class) {
            JSONObject channel = channels.get(id);
            if (channel != null) {
                int videoCount = 0, moments = 0;
                for (JSONObject video : videos.values()) {
                    if (id.equals(video.optString("channelId"))) {
                        videoCount++;
                        for (JSONObject moment : ApiServer.moments.values()) {
                            moments += video.optString("id").equals(moment.optString("videoId")) ? 1 : 0;
                        }
                    }
                }
                int series = 0;
                for (JSONObject collection : collections.values()) {
                    series += id.equals(collection.optString("channelId")) ? 1 : 0;
                }
                status = 200;
                html = "<html><body><h1>" + channel.optString("name") + "</h1><table>"
                        + "<tr><td>Videos</td><td>" + videoCount + "</td></tr>"
                        + "<tr><td>Series</td><td>" + series + "</td></tr>"
                        + "<tr><td>Scheduled slots</td><td>" + channelSlots(id).size() + "</td></tr>"
                        + "<tr><td>Moments</td><td>" + moments + "</td></tr></table></body></html>";
            }
        }
        byte[] bytes = html.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final Pattern ID_SEGMENT = Pattern.compile("^(users|channels|slots|videos|collections|hashtags|moments|posts)/[^/]+");

    static Reply route(String method, String path, Map<String, String> query, JSONObject body, String authorization) throws Exception {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        JSONObject viewer = viewer(authorization);
        String id = p.length > 1 ? p[1] : null;
        String pattern = ID_SEGMENT.matcher(String.join("/", p)).replaceFirst("$1/{}");
        switch (method + " " + pattern) {
            case "POST auth/token":
                return signIn(body.optString("username"), body.optString("password"));
            case "POST auth/facebook":
                return facebookSignIn(body.optString("facebookUserId"), body.optString("facebookToken"));
            case "GET me":
                return ok(200, user(signedIn(viewer)));
            case "PUT me":
                return updateMe(signedIn(viewer), body);
            case "PUT me/password":
                return changePassword(signedIn(viewer), body);
            case "GET me/moments":
                return moments(signedIn(viewer).getString("id"), null, null, viewer, query, path);
            case "GET me/channels":
                return myChannels(signedIn(viewer), query, path);
            case "GET me/notifications":
                return notifications(signedIn(viewer), query, path);
            case "POST users":
                return register(body);
            case "GET users":
                return findUser(query);
            case "GET users/{}/moments":
                found(users, id);
                return moments(id, null, null, viewer, query, path);
            case "GET feed":
                return feed(viewer == null ? new ArrayList<>(channels.keySet()) : strings(viewer.optJSONArray("channels")), viewer, query, path);
            case "GET portal":
                return portal(viewer);
            case "GET channels/{}":
                return ok(200, channel(found(channels, id), viewer));
            case "GET channels/{}/home":
                return channelHome(found(channels, id), viewer);
            case "GET channels/{}/feed":
                found(channels, id);
                return feed(Collections.singletonList(id), viewer, query, path);
            case "GET channels/{}/schedule":
                return schedule(found(channels, id), viewer);
            case "GET slots/{}/stream":
                JSONObject slot = found(slots, id);
                return stream(slot.getString("channelId"), "live".equals(slot.optString("type")) ? "live" : "vod");
            case "GET videos/{}/stream":
                JSONObject video = found(videos, id);
                return stream(video.getString("channelId"), "live".equals(video.optString("contentType")) ? "live" : "vod");
            case "GET videos/{}/moments":
                found(videos, id);
                return moments(null, id, null, viewer, query, path);
            case "POST videos/{}/moments":
                return createMoment(signedIn(viewer), found(videos, id), body);
            case "GET collections/{}/videos":
                return collectionVideos(found(collections, id), viewer, query, path);
            case "GET hashtags/{}/moments":
                return moments(null, null, id, viewer, query, path);
            case "GET moments/{}/comments":
            case "GET posts/{}/comments":
                found(p[0].equals("moments") ? moments : posts, id);
                return comments(id, query, path);
            case "POST moments/{}/comments":
            case "POST posts/{}/comments":
                return comment(signedIn(viewer), p[0], found(p[0].equals("moments") ? moments : posts, id), body.optString("message"));
            case "POST moments/{}/likes":
            case "POST posts/{}/likes":
            case "DELETE moments/{}/likes":
            case "DELETE posts/{}/likes":
                return like(signedIn(viewer), p[0], found(p[0].equals("moments") ? moments : posts, id), method.equals("POST"));
        }
        if (method.equals("GET") && p.length == 4 && p[0].equals("channels") && p[2].equals("schedule")) {
            return daySlots(found(channels, id), p[3], viewer);
        }
        throw fail(404, "not_found", "No such endpoint: " + method + " " + path);
    }

    // Users and sign-in

    private static JSONObject viewer(String authorization) {
        if (authorization == null) {
            return null;
        }
        String userId = tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (userId == null) {
            throw fail(401, "invalid_token", "The access token is not valid");
        }
        return users.get(userId);
    }

    private static JSONObject signedIn(JSONObject viewer) {
        if (viewer == null) {
            throw fail(401, "not_signed_in", "Sign in first");
        }
        return viewer;
    }

    private static JSONObject found(Map<String, JSONObject> table, String id) {
        JSONObject row = id == null ? null : table.get(id);
        if (row == null) {
            throw fail(404, "not_found", "Not found: " + id);
        }
        return row;
    }

    private static JSONObject userWhere(String key, String value) {
        for (JSONObject user : users.values()) {
            if (!value.isEmpty() && value.equalsIgnoreCase(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    private static Reply issueToken(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("id"));
        return ok(200, new JSONObject().put("accessToken", token));
    }

    private static Reply signIn(String username, String password) throws JSONException {
        JSONObject user = userWhere("email", username);
        if (user == null) {
            user = userWhere("username", username);
        }
        if (user == null || !user.has("password") || !user.getString("password").equals(password)) {
            throw fail(401, "invalid_credentials", "Wrong e-mail or password");
        }
        return issueToken(user);
    }

    private static Reply facebookSignIn(String facebookUserId, String facebookToken) throws JSONException {
        JSONObject user = userWhere("facebookId", facebookUserId);
        if (user == null || facebookToken.isEmpty()) {
            throw fail(401, "invalid_credentials", "No account for this Facebook user");
        }
        return issueToken(user);
    }

    private static Reply register(JSONObject body) throws JSONException {
        String email = body.optString("email").trim();
        String username = body.optString("username").trim();
        // As with sign-in, the Facebook token is never checked with Facebook: any non-empty token
        // lets the given facebookUserId be registered.
        boolean facebook = !body.optString("facebookUserId").isEmpty() && !body.optString("facebookToken").isEmpty();
        if (email.isEmpty() || username.isEmpty() || body.optString("termsAgreedAt").isEmpty()
                || (!facebook && body.optString("password").isEmpty())) {
            throw fail(400, "missing_fields", "E-mail, username, password and agreement to the terms are required");
        }
        if (userWhere("email", email) != null) {
            throw fail(409, "email_taken", "This e-mail is already registered");
        }
        if (userWhere("username", username) != null) {
            throw fail(409, "username_taken", "This username is taken");
        }
        String now = now();
        JSONObject user = new JSONObject().put("id", "u-" + next()).put("email", email).put("username", username)
                .put("firstName", body.optString("firstName")).put("lastName", body.optString("lastName"))
                .put("gender", body.optString("gender")).put("birthday", body.optString("birthday"))
                .put("termsAgreedAt", body.getString("termsAgreedAt")).put("createdAt", now).put("updatedAt", now)
                .put("channels", new JSONArray());
        if (facebook) {
            user.put("facebookId", body.getString("facebookUserId"));
        } else {
            user.put("password", body.getString("password"));
        }
        users.put(user.getString("id"), user);
        return ok(201, user(user));
    }

    private static Reply findUser(Map<String, String> query) throws JSONException {
        JSONObject user = query.containsKey("username") ? userWhere("username", query.get("username"))
                : userWhere("email", String.valueOf(query.get("email")));
        if (user == null) {
            throw fail(404, "user_not_found", "No such user");
        }
        return ok(200, user(user));
    }

    private static Reply updateMe(JSONObject user, JSONObject body) throws JSONException {
        for (String key : new String[]{"firstName", "lastName", "avatarUrl"}) {
            if (body.has(key)) {
                if (!key.equals("avatarUrl") && body.getString(key).trim().isEmpty()) {
                    throw fail(400, "invalid_name", "A name can't be empty");
                }
                user.put(key, body.getString(key).trim());
            }
        }
        user.put("updatedAt", now());
        return ok(200, user(user));
    }

    private static Reply changePassword(JSONObject user, JSONObject body) throws JSONException {
        if (!user.has("password") || !user.getString("password").equals(body.optString("currentPassword"))) {
            throw fail(403, "wrong_password", "The current password is wrong");
        }
        if (body.optString("newPassword").length() < 6) {
            throw fail(400, "weak_password", "The new password needs at least 6 characters");
        }
        user.put("password", body.getString("newPassword")).put("updatedAt", now());
        return ok(200, user(user));
    }

    // Lists

    /**
     * One page of a newest-first list; "page" counts from 1. Comment lists name the link to the
     * older page "previous", the other lists name it "next".
     */
    private static Reply page(List<JSONObject> items, Map<String, String> query, String path, boolean olderIsPrevious) throws JSONException {
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Integer.parseInt(query.containsKey("page") ? query.get("page") : "1");
        if (page < 1 || page > pages) {
            throw fail(404, "page_not_found", "No page " + page);
        }
        JSONObject links = new JSONObject().put("self", BASE + path.substring(1) + "?page=" + page);
        if (page < pages) {
            links.put(olderIsPrevious ? "previous" : "next", BASE + path.substring(1) + "?page=" + (page + 1));
        }
        if (page > 1) {
            links.put(olderIsPrevious ? "next" : "previous", BASE + path.substring(1) + "?page=" + (page - 1));
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : items.subList((page - 1) * PAGE_SIZE, Math.min(items.size(), page * PAGE_SIZE))) {
            data.put(item);
        }
        return new Reply(200, new JSONObject().put("data", data).put("_links", links));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items, final String timeKey) {
        Collections.sort(items, (a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        return items;
    }

    /** Moments of a user, of a video, or whose caption carries a hashtag. */
    private static Reply moments(String userId, String videoId, String hashtag, JSONObject viewer, Map<String, String> query, String path) throws JSONException {
        Pattern tag = hashtag == null ? null : Pattern.compile("#" + Pattern.quote(hashtag) + "\\b", Pattern.CASE_INSENSITIVE);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject moment : moments.values()) {
            if ((userId == null || userId.equals(moment.optString("userId")))
                    && (videoId == null || videoId.equals(moment.optString("videoId")))
                    && (tag == null || tag.matcher(moment.optString("caption")).find())) {
                items.add(moment(moment, viewer));
            }
        }
        return page(newestFirst(items, "createdAt"), query, path, false);
    }

    private static Reply myChannels(JSONObject user, Map<String, String> query, String path) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (String channelId : strings(user.optJSONArray("channels"))) {
            if (channels.containsKey(channelId)) {
                items.add(channel(channels.get(channelId), user));
            }
        }
        return page(items, query, path, false);
    }

    /** SPORT channels under "channels", TV channels under "bundles". */
    private static Reply portal(JSONObject viewer) throws JSONException {
        JSONArray sport = new JSONArray();
        JSONArray tv = new JSONArray();
        for (JSONObject channel : channels.values()) {
            (channel.optString("portal").equals("TV") ? tv : sport).put(channel(channel, viewer));
        }
        return ok(200, new JSONObject().put("channels", sport).put("bundles", tv));
    }

    private static Reply notifications(JSONObject user, Map<String, String> query, String path) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject notification : notifications) {
            if (notification.getString("userId").equals(user.getString("id"))) {
                JSONObject out = copy(notification, "userId", "actorId", "momentId");
                out.put("firstActor", user(users.get(notification.getString("actorId"))));
                if (moments.containsKey(notification.optString("momentId"))) {
                    out.put("moment", moment(moments.get(notification.getString("momentId")), user));
                }
                items.add(out);
            }
        }
        return page(newestFirst(items, "time"), query, path, false);
    }

    /** Feed entries (new moments, posts, videos and series) of some channels, each holding its one item. */
    private static Reply feed(List<String> channelIds, JSONObject viewer, Map<String, String> query, String path) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject moment : moments.values()) {
            if (channelIds.contains(moment.optString("channelId"))) {
                items.add(feedEntry("new-moment", "Moment", "moment", moment(moment, viewer), moment.getString("createdAt")));
            }
        }
        for (JSONObject post : posts.values()) {
            if (channelIds.contains(post.optString("channelId"))) {
                items.add(feedEntry("new-post", "Post", "post", post(post, viewer), post.getString("createdAt")));
            }
        }
        for (JSONObject video : videos.values()) {
            if (channelIds.contains(video.optString("channelId"))) {
                JSONObject out = video(video, viewer);
                items.add(feedEntry("new-video", "Video", "video", out, out.getString("playableFrom")));
            }
        }
        for (JSONObject collection : collections.values()) {
            if (channelIds.contains(collection.optString("channelId"))) {
                JSONObject out = collection(collection).put("channel", channel(channels.get(collection.getString("channelId")), viewer));
                items.add(feedEntry("new-collection", "Series", "collection", out, collection.getString("createdAt")));
            }
        }
        return page(newestFirst(items, "time"), query, path, false);
    }

    private static JSONObject feedEntry(String type, String what, String key, JSONObject item, String time) throws JSONException {
        JSONObject title = new JSONObject().put("plain", "New " + what).put("markdown", "New **" + what + "**");
        JSONArray single = new JSONArray().put(new JSONObject().put("type", type).put(key, item));
        return new JSONObject().put("type", type).put("title", title).put("time", time).put("items", single);
    }

    private static Reply channelHome(JSONObject channel, JSONObject viewer) throws JSONException {
        String channelId = channel.getString("id");
        JSONArray nowPlaying = new JSONArray();
        JSONArray upcoming = new JSONArray();
        for (JSONObject slot : channelSlots(channelId)) {
            JSONObject out = slot(slot, viewer);
            if (out.getJSONObject("_meta").getBoolean("isNowPlaying")) {
                nowPlaying.put(out);
            } else if (start(slot) > System.currentTimeMillis()) {
                upcoming.put(out);
            }
        }
        List<JSONObject> recent = new ArrayList<>();
        for (JSONObject video : videos.values()) {
            if (video.optString("channelId").equals(channelId)) {
                recent.add(video(video, viewer));
            }
        }
        List<JSONObject> latest = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            if (post.optString("channelId").equals(channelId)) {
                latest.add(post(post, viewer));
            }
        }
        return ok(200, new JSONObject().put("nowPlaying", nowPlaying).put("upcoming", upcoming)
                .put("recentVideos", new JSONArray(newestFirst(recent, "playableFrom")))
                .put("latestPosts", new JSONArray(newestFirst(latest, "createdAt"))));
    }

    private static Reply collectionVideos(JSONObject collection, JSONObject viewer, Map<String, String> query, String path) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject video : videos.values()) {
            if (collection.getString("id").equals(video.optString("collectionId"))) {
                // an entry is a video or a collection; the video carries its own collection
                items.add(new JSONObject().put("video", video(video, viewer)));
            }
        }
        return page(items, query, path, false);
    }

    // Schedule and playback

    private static long start(JSONObject slot) {
        return anchor + slot.optLong("start") * 60000;
    }

    private static long end(JSONObject slot) {
        return start(slot) + slot.optLong("minutes") * 60000;
    }

    private static LocalDate day(JSONObject slot) {
        return Instant.ofEpochMilli(start(slot)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A channel's slots by start time. */
    private static List<JSONObject> channelSlots(String channelId) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject slot : slots.values()) {
            if (slot.optString("channelId").equals(channelId)) {
                items.add(slot);
            }
        }
        Collections.sort(items, (a, b) -> Long.compare(start(a), start(b)));
        return items;
    }

    /**
     * A linear channel's schedule is one section per day, with only today's slots inline; the
     * others are fetched through their link. Other channels get their slots as a flat list.
     */
    private static Reply schedule(JSONObject channel, JSONObject viewer) throws JSONException {
        String channelId = channel.getString("id");
        boolean linear = channel.optBoolean("isLinear");
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        Map<LocalDate, JSONArray> days = new TreeMap<>();
        JSONArray flat = new JSONArray();
        for (JSONObject slot : channelSlots(channelId)) {
            if (!days.containsKey(day(slot))) {
                days.put(day(slot), new JSONArray());
            }
            if (day(slot).equals(today)) {
                days.get(day(slot)).put(slot(slot, viewer));
            }
            flat.put(slot(slot, viewer));
        }
        JSONArray sections = new JSONArray();
        for (Map.Entry<LocalDate, JSONArray> day : days.entrySet()) {
            sections.put(new JSONObject().put("date", day.getKey().toString()).put("slots", day.getValue())
                    .put("link", BASE + "channels/" + channelId + "/schedule/" + day.getKey()));
        }
        return ok(200, new JSONObject().put("type", linear ? "schedule" : "events").put("data", linear ? sections : flat));
    }

    private static Reply daySlots(JSONObject channel, String date, JSONObject viewer) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject slot : channelSlots(channel.getString("id"))) {
            if (day(slot).toString().equals(date)) {
                items.put(slot(slot, viewer));
            }
        }
        return ok(200, new JSONObject().put("data", items));
    }

    /** The URL of the media server's "live" or "vod" stream. */
    private static Reply stream(String channelId, String stream) throws JSONException {
        if (paid(channels.get(channelId))) {
            throw fail(403, "not_purchased", "This channel needs a subscription");
        }
        return ok(200, new JSONObject().put("url", MEDIA_BASE + stream + "/master.m3u8"));
    }

    // Comments and likes

    private static Reply comments(String targetId, Map<String, String> query, String path) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject comment : comments.values()) {
            if (comment.getString("targetId").equals(targetId)) {
                items.add(comment(comment));
            }
        }
        return page(newestFirst(items, "createdAt"), query, path, true);
    }

    private static Reply comment(JSONObject user, String kind, JSONObject target, String message) throws JSONException {
        if (message.trim().isEmpty()) {
            throw fail(400, "empty_comment", "A comment needs a message");
        }
        JSONObject comment = new JSONObject().put("id", "cm-" + next()).put("targetId", target.getString("id"))
                .put("userId", user.getString("id")).put("message", message.trim()).put("createdAt", now());
        comments.put(comment.getString("id"), comment);
        notify(user, kind, target, "comment", "commented on your");
        return ok(201, comment(comment));
    }

    /** The viewer's moment of the clip that starts "offset" seconds into the video. */
    private static Reply createMoment(JSONObject user, JSONObject video, JSONObject body) throws JSONException {
        if (!video.optBoolean("allowMoments")) {
            throw fail(403, "moments_not_allowed", "This video takes no moments");
        }
        JSONObject moment = new JSONObject().put("id", "m-" + next()).put("channelId", video.getString("channelId"))
                .put("videoId", video.getString("id")).put("userId", user.getString("id"))
                .put("caption", body.optString("caption").trim()).put("duration", body.optInt("duration", 15))
                .put("offset", body.optLong("offset")).put("likes", new JSONArray()).put("createdAt", now());
        moments.put(moment.getString("id"), moment);
        return ok(201, moment(moment, user));
    }

    private static Reply like(JSONObject user, String kind, JSONObject target, boolean liked) throws JSONException {
        List<String> likes = strings(target.optJSONArray("likes"));
        String userId = user.getString("id");
        if (liked && !likes.contains(userId)) {
            likes.add(userId);
            notify(user, kind, target, "like", "liked your");
        } else if (!liked) {
            likes.remove(userId);
        }
        target.put("likes", new JSONArray(likes));
        return ok(200, new JSONObject().put("liked", liked).put("numberOfLikes", likes.size()));
    }

    /** Tells the owner of a moment or post that someone else acted on it. */
    private static void notify(JSONObject actor, String kind, JSONObject target, String type, String verb) throws JSONException {
        if (!target.optString("userId").equals(actor.getString("id"))) {
            String what = kind.equals("moments") ? "moment" : "post";
            String name = (actor.optString("firstName") + " " + actor.optString("lastName")).trim();
            notifications.add(new JSONObject().put("userId", target.optString("userId")).put("actorId", actor.getString("id"))
                    .put("type", type).put("time", now()).put("momentId", kind.equals("moments") ? target.getString("id") : "")
                    .put("text", name + " " + verb + " " + what).put("textMarkdown", "**" + name + "** " + verb + " " + what));
        }
    }

    // Rendering the store's rows as the app's JSON

    private static JSONObject copy(JSONObject row, String... skip) throws JSONException {
        JSONObject out = new JSONObject(row.toString());
        for (String key : skip) {
            out.remove(key);
        }
        return out;
    }

    private static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    private static JSONObject links(String self, String... namesAndPaths) throws JSONException {
        JSONObject links = new JSONObject().put("self", BASE + self);
        for (int i = 0; i < namesAndPaths.length; i += 2) {
            links.put(namesAndPaths[i], BASE + namesAndPaths[i + 1]);
        }
        return links;
    }

    static JSONObject user(JSONObject user) throws JSONException {
        String id = user.getString("id");
        return copy(user, "password", "facebookId", "birthday").put("avatarUrl", user.optString("avatarUrl"))
                .put("country", user.optString("country")).put("hasPassword", user.has("password"))
                .put("hasFacebookAccount", user.has("facebookId")).put("latestTermsAgreed", user.has("termsAgreedAt"))
                .put("_links", links("users/" + id, "moments", "users/" + id + "/moments"));
    }

    /** A price above 0 needs a purchase, and nothing is ever purchased. */
    private static boolean paid(JSONObject channel) {
        return channel.has("price") && channel.optJSONObject("price").optDouble("amount") > 0;
    }

    /** A paid channel can't be played. */
    static JSONObject channel(JSONObject channel, JSONObject viewer) throws JSONException {
        String id = channel.getString("id");
        boolean paid = paid(channel);
        JSONObject userInfo = new JSONObject().put("purchased", false).put("isPlayable", !paid)
                .put("liked", viewer != null && strings(viewer.optJSONArray("channels")).contains(id));
        if (paid) {
            userInfo.put("playbackDisabledReason", "not_purchased");
        }
        return copy(channel, "portal", "web").put("_userInfo", userInfo).put("statsUrl", BASE + "stats/" + id)
                .put("callToActionHeadline", channel.optString("callToActionHeadline"))
                .put("posterUrl", channel.optString("posterUrl")).put("iconUrl", channel.optString("iconUrl"))
                .put("_links", links("channels/" + id, "schedule", "channels/" + id + "/schedule").putOpt("web", channel.opt("web")));
    }

    static JSONObject collection(JSONObject collection) throws JSONException {
        String id = collection.getString("id");
        int episodes = 0;
        for (JSONObject video : videos.values()) {
            episodes += id.equals(video.optString("collectionId")) ? 1 : 0;
        }
        JSONObject out = copy(collection);
        JSONObject metadata = out.has("metadata") ? out.getJSONObject("metadata") : new JSONObject();
        metadata.put("description", metadata.optString("description", collection.optString("description")));
        return out.put("metadata", metadata).put("_meta", new JSONObject().put("episodeCount", episodes))
                .put("posterUrl", collection.optString("posterUrl"))
                .put("_links", links("collections/" + id, "videosCollections", "collections/" + id + "/videos"));
    }

    static JSONObject video(JSONObject video, JSONObject viewer) throws JSONException {
        String id = video.getString("id");
        JSONObject channel = channel(channels.get(video.getString("channelId")), viewer);
        JSONObject metadata = new JSONObject(video.optJSONObject("metadata") == null ? "{}" : video.getJSONObject("metadata").toString());
        JSONObject out = copy(video).put("metadata", metadata.put("description", metadata.optString("description")))
                .put("playableFrom", video.optString("vodFrom", video.optString("createdAt")))
                .put("_userInfo", channel.getJSONObject("_userInfo")).put("channel", channel)
                .put("_links", links("videos/" + id, "streamUrl", "videos/" + id + "/stream", "moments", "videos/" + id + "/moments"));
        if (collections.containsKey(video.optString("collectionId"))) {
            out.put("collection", collection(collections.get(video.getString("collectionId"))));
        }
        out.put("posterUrl", video.optString("posterUrl"));
        return out;
    }

    static JSONObject slot(JSONObject slot, JSONObject viewer) throws JSONException {
        String id = slot.getString("id");
        long now = System.currentTimeMillis();
        boolean nextUp = false;
        for (JSONObject other : channelSlots(slot.getString("channelId"))) {
            if (start(other) > now) {
                nextUp = other == slot;
                break;
            }
        }
        JSONObject meta = new JSONObject().put("isLive", "live".equals(slot.optString("type")))
                .put("isNowPlaying", start(slot) <= now && now < end(slot)).put("isNextUp", nextUp);
        return copy(slot, "start", "minutes").put("startTime", Instant.ofEpochMilli(start(slot)).toString())
                .put("endTime", Instant.ofEpochMilli(end(slot)).toString()).put("_meta", meta)
                .put("_links", links("slots/" + id, "streamUrl", "slots/" + id + "/stream"))
                .put("video", video(videos.get(slot.getString("videoId")), viewer))
                .put("channel", channel(channels.get(slot.getString("channelId")), viewer));
    }

    /** A moment or a post, with the viewer's like, the counts and the comment link. */
    private static JSONObject social(String kind, JSONObject row, JSONObject viewer) throws JSONException {
        String id = row.getString("id");
        List<String> likes = strings(row.optJSONArray("likes"));
        int count = 0;
        for (JSONObject comment : comments.values()) {
            count += comment.getString("targetId").equals(id) ? 1 : 0;
        }
        JSONObject out = copy(row).put("likes", new JSONArray(likes))
                .put("_userInfo", new JSONObject().put("liked", viewer != null && likes.contains(viewer.getString("id"))).put("isPlayable", true))
                .put("_meta", new JSONObject().put("numberOfLikes", likes.size()).put("numberOfComments", count))
                .put("_links", links(kind + "/" + id, "comment", kind + "/" + id + "/comments"))
                .put("channel", channel(channels.get(row.getString("channelId")), viewer));
        if (users.containsKey(row.optString("userId"))) {
            out.put("user", user(users.get(row.getString("userId"))));
        }
        return out;
    }

    /** A moment's clip and its preview picture are files of the media stand-in. */
    static JSONObject moment(JSONObject moment, JSONObject viewer) throws JSONException {
        String clip = MEDIA_BASE + "moments/" + moment.getString("id");
        return social("moments", moment, viewer).put("video", video(videos.get(moment.getString("videoId")), viewer))
                .put("videoFileUrl", clip + ".mp4").put("videoFileUrlLandscape", clip + ".mp4")
                .put("previewImageUrl", clip + "_pv.png").put("previewImageUrlLandscape", clip + "_pv.png");
    }

    static JSONObject post(JSONObject post, JSONObject viewer) throws JSONException {
        return social("posts", post, viewer);
    }

    static JSONObject comment(JSONObject comment) throws JSONException {
        JSONObject out = copy(comment, "targetId").put("user", user(users.get(comment.getString("userId"))));
        if (moments.containsKey(comment.getString("targetId"))) {
            out.put("momentId", comment.getString("targetId"));
        }
        return out;
    }

    private static String now() {
        return Instant.ofEpochMilli(System.currentTimeMillis()).toString();
    }

    private static int next() {
        return ++serial;
    }
}
