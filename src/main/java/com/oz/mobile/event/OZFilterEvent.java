package com.oz.mobile.event;

/**
 * Event fired when a filter is selected
 */
public class OZFilterEvent {
}
