package com.oz.mobile.util;

/**
 * The feed filter the home and hashtag lists read from OZDataStore; a new one is the default,
 * unfiltered feed.
 */
public class OZFilter {
}
