/*
 * Stand-in for the Rollout SDK's choice between the cached and the embedded configuration: the
 * one with the later creation date.
 */
package io.rollout.configuration;

public class ConfigurationComparator {
    private final CacheConfiguration cache;
    private final EmbeddedCacheConfiguration embedded;

    public ConfigurationComparator(CacheConfiguration cache, EmbeddedCacheConfiguration embedded) {
        this.cache = cache;
        this.embedded = embedded;
    }

    public ConfigurationSource getNewer() {
        if (embedded == null) {
            return cache;
        }
        String cached = cache.load();
        if (cached != null && ConfigurationFactory.creationDate(cached) >= ConfigurationFactory.creationDate(embedded.load())) {
            return cache;
        }
        return embedded;
    }
}
