/*
 * Carries a list of Moment objects; the list is shared by reference with the sender.
 */
package com.oz.mobile.event;

import com.oz.api.data.Moment;

import java.util.ArrayList;

public class OZUpdateMomentsListEvent {

    private ArrayList<Moment> moments;

    public OZUpdateMomentsListEvent(ArrayList<Moment> moments) {
        this.moments = moments;
    }

    public ArrayList<Moment> getMoments() {
        return moments;
    }
}
