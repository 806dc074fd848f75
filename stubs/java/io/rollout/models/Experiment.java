/*
 * Stand-in for the Rollout SDK's experiment (missing from the bundled copy): what an impression
 * names for analytics.
 */
package io.rollout.models;

public class Experiment {
    private final String identifier;
    private final String version;

    public Experiment(String identifier, String version) {
        this.identifier = identifier;
        this.version = version;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getVersion() {
        return version;
    }
}
