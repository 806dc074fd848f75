/*
 * Caches target groups by id for lookup during expression evaluation.
 */
package io.rollout.experiments;

import io.rollout.flags.models.TargetGroupModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TargetGroupsRepository {
    private ConcurrentHashMap<String, TargetGroupModel> targetGroups;

    public TargetGroupsRepository() {
        targetGroups = new ConcurrentHashMap<>();
    }

    /**
     * Adds or replaces entries and never removes any. An id missing from the new list keeps its
     * old group, and a repeated id keeps the last one in the list.
     */
    public void setTargetGroups(List<TargetGroupModel> newTargetGroups) {
        for (TargetGroupModel targetGroup : newTargetGroups) {
            targetGroups.put(targetGroup.getId(), targetGroup);
        }
    }

    public TargetGroupModel getTargetGroupById(String id) {
        return targetGroups.get(id);
    }
}
