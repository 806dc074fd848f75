/*
 * Holds counts and status flags of one JSON object, filled by parse and read back through getters.
 * parse reads each key with the org.json opt methods and a default, stores it through its setter,
 * and returns the same instance for chaining.
 */
package com.oz.api.data;

import org.json.JSONObject;

/**
 * An object we wraps meta data for the metadata json structure
 */
public class Meta extends OZObject2 {

    private static final String TAG = "Meta";

    /**
     * A new Meta starts with every count at 0 and every flag false, the same values parse gives a
     * key that is absent.
     */
    private int childCollectionCount;
    private int episodeCount;
    private boolean isLive;
    private boolean isNextUp;
    private boolean isNowPlaying;
    private boolean isPremiere;
    private int numberOfComments;
    private int numberOfLikes;
    private int position;

    public int getChildCollectionCount() {
        return childCollectionCount;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isNextUp() {
        return isNextUp;
    }

    public boolean isNowPlaying() {
        return isNowPlaying;
    }

    public boolean isPremiere() {
        return isPremiere;
    }

    /**
     * optInt and optBoolean do not throw for an absent or mistyped key; they fall back to the
     * given default. optInt truncates a number such as 4.9 to 4 and reads a numeric string such as
     * "12" as 12.
     */
    public Meta parse(JSONObject json) {
        try {
            this.setLive(json.optBoolean("isLive",false));
            this.setEpisodeCount(json.optInt("episodeCount",0));
            this.setChildCollectionCount(json.optInt("childCollectionCount",0));
            this.setPosition(json.optInt("position",0));
            this.setPremiere(json.optBoolean("isPremiere",false));
            this.setNowPlaying(json.optBoolean("isNowPlaying",false));
            this.setNextUp(json.optBoolean("isNextUp",false));
            this.setNumberOfLikes(json.optInt("numberOfLikes",0));
            this.setNumberOfComments(json.optInt("numberOfComments",0));
        } catch (Exception error) {
        }
        // The empty catch only sees an exception such as a null json, which fails on the first
        // read and leaves every field unchanged.
        return this;
    }

    public void setChildCollectionCount(int childCollectionCount) {
        this.childCollectionCount = childCollectionCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setNextUp(boolean nextUp) {
        isNextUp = nextUp;
    }

    public void setNowPlaying(boolean nowPlaying) {
        isNowPlaying = nowPlaying;
    }

    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPremiere(boolean premiere) {
        isPremiere = premiere;
    }
}
