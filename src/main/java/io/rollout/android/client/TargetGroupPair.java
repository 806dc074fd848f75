/*
 * Pairs a TargetGroupLinkArchiver with an Android Application, storing both references as given;
 * the class exposes no accessors.
 */
package io.rollout.android.client;

import android.app.Application;

import io.rollout.experiments.TargetGroupLinkArchiver;

public class TargetGroupPair {
    private TargetGroupLinkArchiver targetGroupLinkArchiver;
    private Application application;

    public TargetGroupPair(TargetGroupLinkArchiver targetGroupLinkArchiver, Application application) {
        this.targetGroupLinkArchiver = targetGroupLinkArchiver;
        this.application = application;
    }
}
