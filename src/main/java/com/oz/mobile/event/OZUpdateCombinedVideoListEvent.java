/*
 * Delivers a list of combined video objects paired with a fragment tag string.
 */
package com.oz.mobile.event;

import com.oz.api.data.CombinedVideoObject;

import java.util.ArrayList;

public class OZUpdateCombinedVideoListEvent {

    private ArrayList<CombinedVideoObject> objects;
    /**
     * Stored and returned unchanged, so a receiver can compare it with its own tag to match the
     * list to a fragment.
     */
    private String fragmentTag;

    public OZUpdateCombinedVideoListEvent(ArrayList<CombinedVideoObject> objects, String fragmentTag) {
        this.objects = objects;
        this.fragmentTag = fragmentTag;
    }

    public ArrayList<CombinedVideoObject> getObjects() {
        return objects;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}
