/*
 * Wraps a single Slot supplied at construction and exposed only through a getter.
 */
package com.oz.mobile.event;

import com.oz.api.data.Slot;

public class OZLiveEventEndedEvent {

    private Slot slot;

    public OZLiveEventEndedEvent(Slot slot) {
        this.slot = slot;
    }

    public Slot getSlot() {
        return slot;
    }
}
