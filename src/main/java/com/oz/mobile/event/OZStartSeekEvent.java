/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.oz.mobile.event;

public class OZStartSeekEvent {

    public OZStartSeekEvent() {}
}
