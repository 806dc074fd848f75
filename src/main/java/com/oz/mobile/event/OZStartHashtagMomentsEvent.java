/*
 * Wraps a list of visible positions. The same list object passed in is returned, so later changes
 * to it remain visible.
 */
package com.oz.mobile.event;

import java.util.ArrayList;

public class OZStartHashtagMomentsEvent {

    private ArrayList<Integer> visiblePositions;

    public OZStartHashtagMomentsEvent(ArrayList<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public ArrayList<Integer> getVisiblePositions() {
        return visiblePositions;
    }



}
