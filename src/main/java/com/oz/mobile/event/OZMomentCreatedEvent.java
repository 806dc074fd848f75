/*
 * Wraps one Moment given at construction, which nothing in the class can replace.
 */
package com.oz.mobile.event;

import com.oz.api.data.Moment;

public class OZMomentCreatedEvent {

    private Moment moment;

    public OZMomentCreatedEvent(Moment moment) {
        this.moment = moment;
    }

    public Moment getMoment() {
        return moment;
    }
}
