/*
 * Carries a list of FeedObject entries; no copy is made, so sender and receiver share it.
 */
package com.oz.mobile.event;

import com.oz.api.data.FeedObject;

import java.util.ArrayList;

public class OZUpdateHomeFeedEvent {

    private ArrayList<FeedObject> objects;

    public OZUpdateHomeFeedEvent(ArrayList<FeedObject> objects) {
        this.objects = objects;
    }

    public ArrayList<FeedObject> getObjects() {
        return objects;
    }
}
