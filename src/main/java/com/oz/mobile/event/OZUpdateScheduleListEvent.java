/*
 * Carries an int direction, stored and returned unchanged.
 */
package com.oz.mobile.event;

public class OZUpdateScheduleListEvent {

    private int direction;

    public OZUpdateScheduleListEvent(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
