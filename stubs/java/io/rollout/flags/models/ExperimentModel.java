/*
 * Stand-in for the Rollout SDK's configuration model of an experiment: its flags and condition.
 */
package io.rollout.flags.models;

import io.rollout.models.Experiment;

import java.util.List;

public class ExperimentModel extends Experiment {
    private final List<FeatureFlagModel> featureFlags;
    private final DeploymentConfiguration deploymentConfiguration;

    public ExperimentModel(String identifier, String version, List<FeatureFlagModel> featureFlags,
                           DeploymentConfiguration deploymentConfiguration) {
        super(identifier, version);
        this.featureFlags = featureFlags;
        this.deploymentConfiguration = deploymentConfiguration;
    }

    public List<FeatureFlagModel> getFeatureFlags() {
        return featureFlags;
    }

    public DeploymentConfiguration getDeploymentConfiguration() {
        return deploymentConfiguration;
    }
}
