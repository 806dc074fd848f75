/*
 * Delivers a list of FeedObject entries; the list is stored by reference, not copied, and may be
 * null.
 */
package com.oz.mobile.event;

import com.oz.api.data.FeedObject;

import java.util.ArrayList;

public class OZUpdateChannelHomeFeedEvent {

    private ArrayList<FeedObject> objects;

    public OZUpdateChannelHomeFeedEvent(ArrayList<FeedObject> objects) {
        this.objects = objects;
    }

    public ArrayList<FeedObject> getObjects() {
        return objects;
    }
}
