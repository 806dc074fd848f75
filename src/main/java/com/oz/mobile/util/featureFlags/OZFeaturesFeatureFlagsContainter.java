/*
 * One eagerly created instance carries the public newAndroidFeed flag, and getInstance always
 * returns that instance, so every reader of the flag uses the same flag object rather than a copy
 * of it.
 */
package com.oz.mobile.util.featureFlags;

import com.google.android.exoplayer.b.m;

import io.rollout.flags.RoxFlag;

/**
 * App feature flags, registered with Rox under the "features" namespace.
 */
public class OZFeaturesFeatureFlagsContainter implements m {

    private static final OZFeaturesFeatureFlagsContainter INSTANCE = new OZFeaturesFeatureFlagsContainter();

    /** Channel screens load the channel home instead of the channel feed ("features.newAndroidFeed"). */
    public RoxFlag newAndroidFeed = new RoxFlag();

    public static OZFeaturesFeatureFlagsContainter getInstance() {
        return INSTANCE;
    }
}
