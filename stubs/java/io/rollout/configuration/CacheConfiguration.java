/*
 * Stand-in for the Rollout SDK's cached configuration: the last fetched configuration, archived.
 */
package io.rollout.configuration;

import io.rollout.io.MapArchiver;
import io.rollout.io.ObjectsArchive;

import java.util.Collections;
import java.util.Map;

public class CacheConfiguration implements ConfigurationSource {
    private final ObjectsArchive archive;

    public CacheConfiguration(ObjectsArchive archive) {
        this.archive = archive;
    }

    @Override
    public String load() {
        Map<String, String> stored = archive.unarchiveObject(new MapArchiver(), "configuration");
        return stored == null ? null : stored.get("json");
    }

    @Override
    public void save(String json) {
        archive.archiveObject(Collections.singletonMap("json", json), new MapArchiver(), "configuration");
    }
}
