/*
 * Stand-in for the Rollout SDK's listener that configures a flag registered after the experiments
 * were set: it gets its experiment's condition, or none.
 */
package io.rollout.flags;

import com.google.common.base.Optional;

import io.rollout.events.EventListener;
import io.rollout.flags.models.ExperimentModel;

class FlagAddedListener implements EventListener<BaseVariant> {
    private final FeatureFlagsSetter setter;

    FlagAddedListener(FeatureFlagsSetter setter) {
        this.setter = setter;
    }

    @Override
    public void onEventReceived(BaseVariant flag) {
        ExperimentModel experiment = setter.experimentsByFlag.get(flag.getName());
        setter.configureVariant(flag, experiment != null
                ? Optional.of(experiment.getDeploymentConfiguration().getCondition())
                : Optional.<String>absent());
    }
}
