/*
 * Stand-in for the Rollout SDK's embedded configuration: the one built into the app, used until a
 * newer one is fetched; fetched ones are archived like CacheConfiguration's.
 */
package io.rollout.configuration;

import io.rollout.io.ObjectsArchive;

import java.nio.charset.Charset;

public class EmbeddedCacheConfiguration extends CacheConfiguration {
    private final String embedded;

    public EmbeddedCacheConfiguration(byte[] configuration, ObjectsArchive archive) {
        super(archive);
        this.embedded = new String(configuration, Charset.forName("UTF-8"));
    }

    @Override
    public String load() {
        String cached = super.load();
        return cached != null && ConfigurationFactory.creationDate(cached) >= ConfigurationFactory.creationDate(embedded)
                ? cached : embedded;
    }
}
