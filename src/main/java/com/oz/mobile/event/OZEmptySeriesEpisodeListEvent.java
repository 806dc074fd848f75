/*
 * Carries one boolean, set at construction, that reports whether a list is empty.
 */
package com.oz.mobile.event;

public class OZEmptySeriesEpisodeListEvent {

    private boolean emptyList;

    public OZEmptySeriesEpisodeListEvent(boolean emptyList) {
        this.emptyList = emptyList;
    }

    public boolean isEmptyList() {
        return emptyList;
    }
}
