/*
 * Connects registered feature flags to the expression parser, overrides and impression reporting,
 * and tracks which experiment controls each flag name. The constructor links itself to the
 * overrides, listens for flags added to the repository, and creates a private impression pubsub
 * whose listener reports through the client reporter. setForExperiments rebuilds the
 * name-to-experiment index, gives each registered flag its experiment's condition, and gives every
 * other registered flag an absent condition. configureVariant is where a flag receives all four
 * collaborators.
 */
package io.rollout.flags;

import com.google.common.base.Optional;

import io.rollout.client.ClientReporter;
import io.rollout.client.Freeze;
import io.rollout.context.EvaluationContext;
import io.rollout.events.EventListener;
import io.rollout.events.Pubsub;
import io.rollout.flags.models.ExperimentModel;
import io.rollout.flags.models.FeatureFlagModel;
import io.rollout.roxx.Parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sets provided experiments to the relevant feature flags while also setting the manual
 * overrides on them
 */
public class FeatureFlagsSetter {

    /**
     * Replaced whole by setForExperiments rather than edited in place, so a reader sees either the
     * old index or the new one.
     */
    ConcurrentHashMap<String, ExperimentModel> experimentsByFlag;
    private FeatureFlagsRepository repository;
    private FlagOverrides overrides;
    private Parser parser;
    private final EventListener<BaseVariant> flagAddedListener;
    private ClientReporter clientReporter;
    private Pubsub<Impression> impressionPubsub;

    public FeatureFlagsSetter(
            FeatureFlagsRepository repository,
            FlagOverrides overrides,
            Parser parser,
            Pubsub<BaseVariant> flagEvents,
            ClientReporter clientReporter) {
        this.experimentsByFlag = new ConcurrentHashMap<>();
        this.parser = parser;
        this.repository = repository;
        this.overrides = overrides;
        // FlagOverrides.setFlagsSetter throws on a second call, so one overrides object can back
        // only one setter.
        this.overrides.setFlagsSetter(this);
        this.flagAddedListener = new FlagAddedListener(this);
        flagEvents.addListener(
                FeatureFlagsRepository.flagAddedEvent, this.flagAddedListener);
        this.clientReporter = clientReporter;

        // Flags configured here publish "flagImpression" events to this pubsub, and only the
        // ImpressionListener added below receives them.
        impressionPubsub = new Pubsub<>();
        impressionPubsub.addListener(
                "flagImpression",
                new ImpressionListener(this, clientReporter));
    }

    public FlagOverrides getOverrides() {
        return overrides;
    }

    private static ConcurrentHashMap<String, ExperimentModel> indexExperimentsByFlag(
            List<ExperimentModel> experimentModels) {
        ConcurrentHashMap<String, ExperimentModel> newExperimentsByFlag =
                new ConcurrentHashMap<>();
        for (ExperimentModel experimentModel : experimentModels) {
            for (FeatureFlagModel featureFlagModel : experimentModel.getFeatureFlags()) {
                // If two experiments list the same flag name, the later experiment in the list
                // wins because put replaces the earlier entry.
                newExperimentsByFlag.put(featureFlagModel.getName(), experimentModel);
            }
        }
        return newExperimentsByFlag;
    }

    /**
     * Applies each experiment's condition to its flags and clears the condition of flags that
     * are in no experiment
     */
    public void setForExperiments(List<ExperimentModel> experimentModels) {
        List<String> flagNames = new ArrayList<>();
        // The index is swapped before configuring flags, so getExperimentValue already sees the
        // new experiments while conditions are being applied.
        this.experimentsByFlag = indexExperimentsByFlag(experimentModels);
        Enumeration<String> flagNamesEnumerator = this.experimentsByFlag.keys();

        while (flagNamesEnumerator.hasMoreElements()) {
            String flagName = flagNamesEnumerator.nextElement();
            BaseVariant flag = repository.getFeatureFlagByName(flagName);
            // Experiment flags not registered in the repository are skipped and left out of
            // flagNames.
            if (flag != null) {
                this.configureVariant(
                        flag,
                        Optional.of(
                                experimentsByFlag
                                        .get(flagName)
                                        .getDeploymentConfiguration()
                                        .getCondition()));
                flagNames.add(flagName);
            }
        }

        // Runs after the loop so each registered flag not configured above gets an absent
        // condition and falls back to its default value.
        clearUnlistedFlags(flagNames);
    }

    private void clearUnlistedFlags(List<String> existingFlagNames) {
        Enumeration<String> allFeatureNames = repository.getAllFlags().keys();
        while (allFeatureNames.hasMoreElements()) {
            String flagName = allFeatureNames.nextElement();
            BaseVariant flag = repository.getFeatureFlagByName(flagName);
            // The null check covers a flag whose lookup returns null after the key was enumerated.
            if (!existingFlagNames.contains(flagName) && flag != null) {
                this.configureVariant(flag, Optional.<String>absent());
            }
        }
    }

    /**
     * Unfreezes all {@link BaseVariant} values given for the given {@link Freeze} level
     *
     * @param freeze {@link Freeze} level to unfreeze
     */
    public void unfreezeFlags(Collection<BaseVariant> values, Freeze freeze) {
        for (BaseVariant value : values) {
            // Each flag decides from the given level whether to unfreeze; RoxFlag compares it with
            // its own freeze level.
            value.unfreeze(freeze);
        }
    }

    /**
     * Unfreezes the feature flag with the given name
     *
     * @param name The name of the feature flag
     */
    public void unfreezeFlagWithName(String name) {
        BaseVariant flag = this.repository.getFeatureFlagByName(name);
        if (flag == null) {
            return;
        }
        // Unfreezing at the UntilLaunch level lets the flag's own rule decide whether its frozen
        // value is dropped.
        flag.unfreeze(Freeze.UntilLaunch);
    }

    /**
     * Parses and returns the experiment value for a feature flag given it's name
     *
     * @param name flag name
     * @param context evaluation context to parse the experiment value against
     * @return experiment value
     */
    public String getExperimentValue(String name, EvaluationContext context) {
        // Returns null for a name with no experiment. The condition is evaluated against the given
        // context only, which may be null, and not merged with the global context.
        if (experimentsByFlag != null && experimentsByFlag.get(name) != null) {
            ExperimentModel experimentModel = experimentsByFlag.get(name);
            String condition = experimentModel.getDeploymentConfiguration().getCondition();
            return parser.evaluateExpression(condition, context).stringValue();
        }
        return null;
    }

    /**
     * Sets the parser, overrides and impression pubsub every time along with the condition, so
     * cleared flags keep everything except their condition.
     */
    final void configureVariant(BaseVariant flag, Optional<String> condition) {
        flag.setParser(parser);
        flag.setOverrides(overrides);
        flag.setCondition(condition);
        flag.setPubsub(impressionPubsub);
    }
}
