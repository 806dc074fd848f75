/*
 * Data-free event type; its arrival is all it communicates.
 */
package com.oz.mobile.event;

public class OZTwitterLoginEvent {

    public OZTwitterLoginEvent() {}
}
