/*
 * Marker event with no state; its type alone is the message.
 */
package com.oz.mobile.event;

public class OZUserUpdatedEvent {

    public OZUserUpdatedEvent() {}
}
