/*
 * Delivers a list of DiscoverObject entries; the list is stored by reference, not copied, and may
 * be null.
 */
package com.oz.mobile.event;

import com.oz.api.data.DiscoverObject;

import java.util.ArrayList;

public class OZUpdateDiscoverFeedEvent {

    private ArrayList<DiscoverObject> objects;

    public OZUpdateDiscoverFeedEvent(ArrayList<DiscoverObject> objects) {
        this.objects = objects;
    }

    public ArrayList<DiscoverObject> getObjects() {
        return objects;
    }
}
