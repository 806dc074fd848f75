/*
 * No fields or methods; the type alone carries its meaning.
 */
package com.oz.mobile.event;

public class OZPreparePlaybackEvent {
}
