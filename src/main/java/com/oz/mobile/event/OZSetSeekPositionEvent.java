/*
 * A mutable holder for a float seek position, which reads 0 until setSeekPosition is called.
 */
package com.oz.mobile.event;

public class OZSetSeekPositionEvent {
    private float seekPosition;

    public float getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(float seekPosition) {
        this.seekPosition = seekPosition;
    }
}
