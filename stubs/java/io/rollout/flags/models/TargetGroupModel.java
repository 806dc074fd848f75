/*
 * Stand-in for the Rollout SDK's configuration model of a target group.
 */
package io.rollout.flags.models;

public class TargetGroupModel {
    private final String id;
    private final String condition;

    public TargetGroupModel(String id, String condition) {
        this.id = id;
        this.condition = condition;
    }

    public String getId() {
        return id;
    }

    public String getCondition() {
        return condition;
    }
}
