/*
 * Wraps a list of visible positions; the list is kept by reference, so later changes by the sender
 * show through the getter.
 */
package com.oz.mobile.event;

import java.util.ArrayList;

public class OZStartUserMomentsEvent {

    private ArrayList<Integer> visiblePositions;

    public OZStartUserMomentsEvent(ArrayList<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public ArrayList<Integer> getVisiblePositions() {
        return visiblePositions;
    }
}
