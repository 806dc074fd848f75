/*
 * Passes a list of combined video objects to receivers; the same list instance is returned by the
 * getter.
 */
package com.oz.mobile.event;

import com.oz.api.data.CombinedVideoObject;

import java.util.ArrayList;

public class OZUpdateSearchListEvent {

    private ArrayList<CombinedVideoObject> objects;

    public OZUpdateSearchListEvent(ArrayList<CombinedVideoObject> objects) {
        this.objects = objects;
    }

    public ArrayList<CombinedVideoObject> getObjects() {
        return objects;
    }
}
