package com.oz.mobile.event;

/**
 * Event fired on exit/login/logout user
 */
public class OZExitEvent {
}
