/*
 * Keeps the caller's list of Integer visible positions by reference. Edits made to that list after
 * construction are seen by whoever reads it.
 */
package com.oz.mobile.event;

import java.util.ArrayList;

public class OZStartMomentMomentsEvent {

    private ArrayList<Integer> visiblePositions;

    public OZStartMomentMomentsEvent(ArrayList<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public ArrayList<Integer> getVisiblePositions() {
        return visiblePositions;
    }



}
