/*
 * Stand-in for the Rollout SDK's source used when caching is off: keeps nothing.
 */
package io.rollout.configuration;

public class NoCacheConfiguration implements ConfigurationSource {
    @Override
    public String load() {
        return null;
    }

    @Override
    public void save(String json) {
    }
}
