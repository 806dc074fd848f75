package com.oz.mobile.event;

/**
 * Event fired when any register form is shown
 */
public class OZRegisterEvent {
}
