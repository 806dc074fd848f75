/*
 * Carries a list of visible positions as Integer values. The list is stored by reference, not
 * copied, so later changes by the caller show through the getter.
 */
package com.oz.mobile.event;

import java.util.ArrayList;

public class OZStartChannelHomeMomentsEvent {

    private ArrayList<Integer> visiblePositions;

    public OZStartChannelHomeMomentsEvent(ArrayList<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public ArrayList<Integer> getVisiblePositions() {
        return visiblePositions;
    }



}
