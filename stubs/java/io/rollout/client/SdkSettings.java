/*
 * Stand-in for the Rollout SDK's settings interface (missing from the bundled copy); AndroidSettings
 * implements it from the manifest meta-data.
 */
package io.rollout.client;

public interface SdkSettings {
    Environment getRolloutEnvironment();

    String getRoxKey();

    String getWritableCachePath();

    boolean isCachingDisabled();

    boolean shouldPerformPeriodicFetch();
}
