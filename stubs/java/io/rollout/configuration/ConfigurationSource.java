/*
 * Stand-in for the Rollout SDK's configuration source (missing from the bundled copy): where the
 * last good configuration is kept and what is used when a fetch fails.
 */
package io.rollout.configuration;

public interface ConfigurationSource {
    /** The stored configuration JSON, or null. */
    String load();

    void save(String json);
}
