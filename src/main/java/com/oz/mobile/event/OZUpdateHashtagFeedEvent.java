/*
 * Passes a list of FeedObject entries to receivers; the same list instance is returned by the
 * getter.
 */
package com.oz.mobile.event;

import com.oz.api.data.FeedObject;

import java.util.ArrayList;

public class OZUpdateHashtagFeedEvent {

    private ArrayList<FeedObject> objects;

    public OZUpdateHashtagFeedEvent(ArrayList<FeedObject> objects) {
        this.objects = objects;
    }

    public ArrayList<FeedObject> getObjects() {
        return objects;
    }
}
