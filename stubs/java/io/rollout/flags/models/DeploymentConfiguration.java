/*
 * Stand-in for the Rollout SDK's deployment configuration of an experiment: the roxx condition
 * whose value the experiment's flags take.
 */
package io.rollout.flags.models;

public class DeploymentConfiguration {
    private final String condition;

    public DeploymentConfiguration(String condition) {
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }
}
