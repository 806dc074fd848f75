/*
 * Field-free event whose type alone carries its whole meaning.
 */
package com.oz.mobile.event;

public class OZStopSeekEvent {

    public OZStopSeekEvent() {}
}
