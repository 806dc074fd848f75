/*
 * Stand-in for the Rollout SDK's configuration model of a flag in an experiment.
 */
package io.rollout.flags.models;

public class FeatureFlagModel {
    private final String name;

    public FeatureFlagModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
