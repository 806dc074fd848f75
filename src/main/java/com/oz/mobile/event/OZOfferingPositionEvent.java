/*
 * Reports playback progress for an offering as an ID plus the seconds and percentage played. All
 * three values are mutable through setters.
 */
package com.oz.mobile.event;

public class OZOfferingPositionEvent {

    private String offeringID;
    private int playedSeconds;
    /**
     * This is a plain int with no range check, so values outside 0 to 100 are stored unchanged.
     */
    private int playedPercentage;

    /**
     * The argument order is id, seconds, percentage. Both numbers are ints, so swapping them still
     * compiles.
     */
    public OZOfferingPositionEvent(String offeringID, int playedSeconds, int playedPercentage) {

        this.offeringID = offeringID;
        this.playedSeconds = playedSeconds;
        this.playedPercentage = playedPercentage;
    }

    public String getOfferingID() {
        return offeringID;
    }

    public void setOfferingID(String offeringID) {
        this.offeringID = offeringID;
    }

    public int getPlayedSeconds() {
        return playedSeconds;
    }

    public void setPlayedSeconds(int playedSeconds) {
        this.playedSeconds = playedSeconds;
    }

    public int getPlayedPercentage() {
        return playedPercentage;
    }

    public void setPlayedPercentage(int playedPercentage) {
        this.playedPercentage = playedPercentage;
    }
}
