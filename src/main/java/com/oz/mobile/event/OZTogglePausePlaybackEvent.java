/*
 * Marker event without data; posting it is the whole message.
 */
package com.oz.mobile.event;

public class OZTogglePausePlaybackEvent {

    public OZTogglePausePlaybackEvent() {}
}
