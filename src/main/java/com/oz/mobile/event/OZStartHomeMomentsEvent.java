/*
 * Stores a reference to an Integer list of visible positions. No copy is made, so the getter
 * exposes the caller's list.
 */
package com.oz.mobile.event;

import java.util.ArrayList;

public class OZStartHomeMomentsEvent {

    private ArrayList<Integer> visiblePositions;

    public OZStartHomeMomentsEvent(ArrayList<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public ArrayList<Integer> getVisiblePositions() {
        return visiblePositions;
    }



}
