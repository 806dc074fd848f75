/*
 * Stand-in for the Rollout SDK's parsed configuration (missing from the bundled copy).
 */
package io.rollout.configuration;

import io.rollout.flags.models.ExperimentModel;
import io.rollout.flags.models.TargetGroupModel;

import java.util.List;
import java.util.Map;

public class FetchedConfiguration {
    private final List<ExperimentModel> experiments;
    private final List<TargetGroupModel> targetGroups;
    private final Map<String, String> remoteVariables;

    public FetchedConfiguration(List<ExperimentModel> experiments, List<TargetGroupModel> targetGroups,
                                Map<String, String> remoteVariables) {
        this.experiments = experiments;
        this.targetGroups = targetGroups;
        this.remoteVariables = remoteVariables;
    }

    public List<ExperimentModel> getExperiments() {
        return experiments;
    }

    public List<TargetGroupModel> getTargetGroups() {
        return targetGroups;
    }

    /** Remote variable name to its roxx condition. */
    public Map<String, String> getRemoteVariables() {
        return remoteVariables;
    }
}
