package io.rollout.flags;

import io.rollout.client.Core;
import io.rollout.io.ArchiveStore;
import io.rollout.io.MapArchiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class that lets the developer override flag values from the SDK. Holds a list of overridden
 * values and their flag names and overrides the values on a current context with them.
 */
public class FlagOverrides {
    /**
     * Assigned once by FeatureFlagsSetter; clearOverride and setOverride fail if it was never set.
     */
    private FeatureFlagsSetter flagsSetter;
    private ArchiveStore archive;
    private FeatureFlagsRepository repository;
    private Map<String, String> overrideValues;

    public FlagOverrides(ArchiveStore archive, FeatureFlagsRepository repository) {
        this.archive = archive;
        this.repository = repository;
        // Loads the persisted overrides, or starts with an empty map when none are stored.
        this.overrideValues = this.archive.unarchiveObject(new MapArchiver(), "values");

        if (this.overrideValues == null) {
            this.overrideValues = new ConcurrentHashMap<>();
        }
    }

    /** Overrides are persisted to local device. */
    private void persist() {
        this.archive.archiveObject(this.overrideValues, new MapArchiver(), "values");
    }

    public boolean hasOverride(String key) {
        return this.overrideValues.containsKey(key);
    }

    public String getOverride(String key) {
        return this.overrideValues.get(key);
    }

    /**
     * Removes an override for a feature flag, the flag freeze is also unfrozen
     */
    public void clearOverride(String key) {
        // Unfreezing first lets the next read of the flag pick up the changed override state.
        this.flagsSetter.unfreezeFlagWithName(key);
        this.overrideValues.remove(key);
        this.persist();
    }

    /**
     * Removes all overrides and unfreezes all frozen flags
     *
     */
    public void clearOverrides() {
        // Replacing the map and deleting the archive entry clears both the memory and the stored
        // copy.
        Core.unfreeze();
        this.overrideValues = new ConcurrentHashMap<>();
        this.archive.removeArchivedObject("values");
    }

    /**
     * Overrides a feature flag value, the flag freeze is also unfrozen
     */
    public void setOverride(String key, String value) {
        // The override is saved to the archive immediately after it is stored.
        this.flagsSetter.unfreezeFlagWithName(key);
        this.overrideValues.put(key, value);
        this.persist();
    }

    protected void setFlagsSetter(FeatureFlagsSetter setter) {
        // A second call throws, which keeps one setter per overrides instance.
        if (this.flagsSetter != null) {
            throw new RuntimeException("Can only set setter once");
        }
        this.flagsSetter = setter;
    }
}
