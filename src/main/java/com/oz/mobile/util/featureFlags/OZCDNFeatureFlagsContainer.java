/*
 * One instance is created eagerly when the class loads, and getInstance always returns it, so
 * every caller shares that same object.
 */
package com.oz.mobile.util.featureFlags;

import com.google.android.exoplayer.b.m;

/**
 * Feature flags of the CDN, registered with Rox under the "cdn" namespace. It holds no flags yet.
 */
public class OZCDNFeatureFlagsContainer implements m {

    private static final OZCDNFeatureFlagsContainer INSTANCE = new OZCDNFeatureFlagsContainer();

    public static OZCDNFeatureFlagsContainer getInstance() {
        return INSTANCE;
    }
}
