/*
 * No-payload event; receivers act on its type and nothing else.
 */
package com.oz.mobile.event;

public class OZToggleSearchEvent {

    public OZToggleSearchEvent() {}
}
