/*
 * Carries a list of FeedObject entries; the sender's list is shared, not copied.
 */
package com.oz.mobile.event;

import com.oz.api.data.FeedObject;

import java.util.ArrayList;

public class OZUpdateUserFeedEvent {

    private ArrayList<FeedObject> objects;

    public OZUpdateUserFeedEvent(ArrayList<FeedObject> objects) {
        this.objects = objects;
    }

    public ArrayList<FeedObject> getObjects() {
        return objects;
    }
}
