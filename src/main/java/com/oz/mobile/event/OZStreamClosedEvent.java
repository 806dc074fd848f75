/*
 * Empty event object; only the class itself conveys information.
 */
package com.oz.mobile.event;

public class OZStreamClosedEvent {

    public OZStreamClosedEvent() {}
}
