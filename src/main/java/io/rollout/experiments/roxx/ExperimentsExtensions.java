/*
 * Registers the experiment operators with an expression parser and hands each operator the shared
 * repositories, link archiver and flag setter. The fields are package-visible so the operators can
 * read them directly.
 */
package io.rollout.experiments.roxx;

import io.rollout.experiments.TargetGroupLinkArchiver;
import io.rollout.experiments.TargetGroupsRepository;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.flags.FeatureFlagsSetter;
import io.rollout.roxx.Parser;

public class ExperimentsExtensions {
    private Parser parser;
    TargetGroupsRepository targetGroups;
    TargetGroupLinkArchiver targetGroupLinks;
    FeatureFlagsRepository flagsRepository;
    FeatureFlagsSetter flagsSetter;

    public ExperimentsExtensions(
            Parser parser,
            TargetGroupsRepository targetGroups,
            TargetGroupLinkArchiver targetGroupLinks,
            FeatureFlagsRepository repository,
            FeatureFlagsSetter flagsSetter) {
        this.parser = parser;
        this.targetGroups = targetGroups;
        this.targetGroupLinks = targetGroupLinks;
        this.flagsRepository = repository;
        this.flagsSetter = flagsSetter;
    }

    /**
     * Must run before any expression using these operator names is evaluated. Each operator gets
     * this same object, so a repository swapped here is seen by all six operators.
     */
    public void extend() {
        parser.addOperator("mergeSeed", new MergeSeedOperator(this));
        parser.addOperator("isInPercentage", new IsInPercentageOperator(this));
        parser.addOperator("isInPercentageRange", new IsInPercentageRangeOperator(this));
        parser.addOperator("flagValue", new FlagValueOperator(this));
        parser.addOperator("isInTargetGroup", new IsInTargetGroupOperator(this));
        parser.addOperator("isTargetGroupPaired", new IsTargetGroupPairedOperator(this));
    }
}
