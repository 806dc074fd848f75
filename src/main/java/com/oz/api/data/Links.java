/*
 * Holds the link strings of one JSON object, one field per key, filled by parse and read back
 * through plain getters. parse pulls each key with OZUtil.jsonNullableOptString, stores it through
 * the matching setter, and returns the same instance so a caller can write new
 * Links().parse(json). Nothing here derives or checks the values; what a field holds for an absent
 * or JSON-null key is whatever that helper yields.
 */
package com.oz.api.data;

import com.oz.api.util.OZUtil;

import org.json.JSONObject;

public class Links extends OZObject2 {

    private static final String TAG = "Links";

    /**
     * A new Links has every one of these fields null until parse or a setter runs.
     */
    private String channel;
    private String collections;
    private String comments;
    private String moments;
    private String momentsV2;
    private String permissions;
    private String rootCollections;
    private String schedule;
    private String self;
    private String singles;
    private String stillUrl;
    private String streamUrl;
    private String upcomingSchedule;
    private String user;
    private String video;
    private String videos;
    private String videosCollections;
    private String web;

    public String getChannel() {
        return channel;
    }

    public String getCollections() {
        return collections;
    }

    public String getComments() {
        return comments;
    }

    public String getMoments() {
        return moments;
    }

    public String getMomentsV2() {
        return momentsV2;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getRootCollections() {
        return rootCollections;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getSelf() {
        return self;
    }

    public String getSingles() {
        return singles;
    }

    public String getStillUrl() {
        return stillUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getUpcomingSchedule() {
        return upcomingSchedule;
    }

    public String getUser() {
        return user;
    }

    public String getVideo() {
        return video;
    }

    public String getVideos() {
        return videos;
    }

    public String getVideosCollections() {
        return videosCollections;
    }

    public String getWeb() {
        return web;
    }

    /**
     * Reads the eighteen keys in a fixed order, user first and comment last; the order matters
     * only when a read throws, as explained at the return.
     */
    public Links parse(JSONObject json) {
        try {
            this.setUser(OZUtil.jsonNullableOptString(json,"user"));
            this.setChannel(OZUtil.jsonNullableOptString(json,"channel"));
            this.setMoments(OZUtil.jsonNullableOptString(json,"moments"));
            this.setMomentsV2(OZUtil.jsonNullableOptString(json,"momentsV2"));
            this.setPermissions(OZUtil.jsonNullableOptString(json,"permissions"));
            this.setCollections(OZUtil.jsonNullableOptString(json,"collections"));
            this.setRootCollections(OZUtil.jsonNullableOptString(json,"rootCollections"));
            this.setSingles(OZUtil.jsonNullableOptString(json,"singles"));
            this.setVideo(OZUtil.jsonNullableOptString(json,"video"));
            this.setVideos(OZUtil.jsonNullableOptString(json,"videos"));
            this.setVideosCollections(OZUtil.jsonNullableOptString(json,"videosCollections"));
            // streamUrl and stillUrl are stored as plain strings; nothing here checks that they
            // form a valid URL.
            this.setStreamUrl(OZUtil.jsonNullableOptString(json,"streamUrl"));
            this.setStillUrl(OZUtil.jsonNullableOptString(json,"stillUrl"));
            this.setUpcomingSchedule(OZUtil.jsonNullableOptString(json,"upcomingSchedule"));
            this.setSchedule(OZUtil.jsonNullableOptString(json,"schedule"));
            this.setSelf(OZUtil.jsonNullableOptString(json,"self"));
            this.setWeb(OZUtil.jsonNullableOptString(json,"web"));
            // Stores the comment key into comments; as the last read, it is the first field left
            // stale when an earlier read throws.
            this.setComments(OZUtil.jsonNullableOptString(json,"comment"));
        } catch (Exception error) {
        }

        // Any exception from the reads is swallowed by the empty catch above, so parse never
        // throws. Keys read before the failing one keep their new values and later ones keep what
        // they held before; for example, after a throw on stillUrl the fields from user through
        // streamUrl are fresh, while upcomingSchedule, schedule, self, web and comments are not.
        return this;
    }

    /**
     * Each setter stores the reference as given with no check, so a caller may pass null or any
     * string; parse uses these for every field.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setMoments(String moments) {
        this.moments = moments;
    }

    public void setMomentsV2(String momentsV2) {
        this.momentsV2 = momentsV2;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setRootCollections(String rootCollections) {
        this.rootCollections = rootCollections;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public void setSingles(String singles) {
        this.singles = singles;
    }

    public void setStillUrl(String stillUrl) {
        this.stillUrl = stillUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setUpcomingSchedule(String upcomingSchedule) {
        this.upcomingSchedule = upcomingSchedule;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public void setVideosCollections(String videosCollections) {
        this.videosCollections = videosCollections;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
