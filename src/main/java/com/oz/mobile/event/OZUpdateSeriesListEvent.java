/*
 * Delivers a list of Collection objects; the list is stored by reference and returned without
 * copying.
 */
package com.oz.mobile.event;

import com.oz.api.data.Collection;

import java.util.ArrayList;

public class OZUpdateSeriesListEvent {

    private ArrayList<Collection> collections;

    public ArrayList<Collection> getCollections() {
        return collections;
    }

    public OZUpdateSeriesListEvent(ArrayList<Collection> collections) {
        this.collections = collections;
    }
}
