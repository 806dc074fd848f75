/*
 * A mutable holder for an int segment index and a float position. Both read zero until their
 * setters run.
 */
package com.oz.mobile.event;

public class OZPlayerProgressEvent {

    private int currentSegment;
    private float position;

    public int getCurrentSegment() {
        return currentSegment;
    }

    public void setCurrentSegment(int currentSegment) {
        this.currentSegment = currentSegment;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
