package io.rollout.flags;

import com.google.common.base.Optional;

import io.rollout.client.Core;
import io.rollout.client.Freeze;
import io.rollout.context.EvaluationContext;
import io.rollout.context.MergedContext;
import io.rollout.events.Pubsub;
import io.rollout.models.ReportingValue;
import io.rollout.roxx.Parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the feature flag options and value.
 */
public class BaseVariant {

    /**
     * Always one of the entries in options, because the constructor adds it when it is missing.
     */
    protected final String defaultValue;
    protected final String[] options;
    protected String name;
    protected String freezeValue;
    protected boolean isExperimenting;
    protected boolean isFrozen = false;
    private Optional<String> condition;
    private Parser parser;
    private FlagOverrides overrides;
    private Pubsub<Impression> impressions;

    /**
     * Copies the options and appends defaultValue when absent; for example options {"a","b"} with
     * default "c" become {"a","b","c"}.
     */
    protected BaseVariant(String defaultValue, String[] options) {
        this.isExperimenting = false;
        this.condition = Optional.absent();
        this.defaultValue = defaultValue;
        List<String> possibleOptions = new ArrayList<>();
        possibleOptions.addAll(Arrays.asList(options));
        if (!possibleOptions.contains(defaultValue)) {
            possibleOptions.add(defaultValue);
        }
        this.options = new String[possibleOptions.size()];
        possibleOptions.toArray(this.options);
    }

    protected void setCondition(Optional<String> condition) {
        this.condition = condition;
    }

    protected void setParser(Parser parser) {
        this.parser = parser;
    }

    protected void setOverrides(FlagOverrides overrides) {
        this.overrides = overrides;
    }

    protected void setPubsub(Pubsub<Impression> impressions) {
        this.impressions = impressions;
    }

    /**
     * Returns the feature flag value without recording an impression, so it can be used to get the
     * value internally
     *
     * @return the current value of the feature flag
     */
    public String peek() {
        // Uses no context, applies overrides, and records no impression.
        return peek(null, true, false);
    }

    /**
     * Returns the feature flag value for the given context
     *
     * @param context Specific EvaluationContext
     * @param useOverrides Indicates wether to use overrides or not
     * @param recordImpression Indicates wether to publish an impression
     * @return the current value of the feature flag
     */
    protected String peek(
            final EvaluationContext context, boolean useOverrides, boolean recordImpression) {
        return getValue(context, useOverrides, recordImpression);
    }

    /**
     * Synchronously get the value of the flag relevant to the given {@link EvaluationContext}.
     *
     * @return value of the intended variant.
     */
    protected synchronized String value(
            EvaluationContext context, boolean useOverrides, boolean recordImpression) {
        // Synchronized on the flag; getValue itself is not.
        return getValue(context, useOverrides, recordImpression);
    }

    /**
     * An override takes precedence and records no impression. Otherwise the condition is evaluated
     * and, when requested, an impression is published.
     */
    protected String getValue(
            EvaluationContext context, boolean useOverrides, boolean recordImpression) {
        // Reset on every call so that the flag reflects only the latest evaluation.
        isExperimenting = false;
        // Core's context serves as the primary and the caller's context as the secondary; the
        // caller's context may be null.
        MergedContext mergedContext = new MergedContext(Core.getContext(), context);

        if (hasOverrides() && useOverrides) {
            isExperimenting = true;
            return overridesValue();
        }

        String originalValue = getOriginalValue(mergedContext);
        if (recordImpression && impressions != null) {
            impressions.publish(
                    "flagImpression",
                    new Impression(new ReportingValue(this.getName(), originalValue), null, mergedContext));
        }

        return originalValue;
    }

    /**
     * Returns the parsed result only when it is one of the flag's options; any other result, or no
     * parser or condition, yields the default.
     */
    protected String getOriginalValue(MergedContext mergedContext) {
        if (parser == null || !condition.isPresent()) {
            return defaultValue;
        }

        final String parsed =
                parser.evaluateExpression(condition.get(), mergedContext).stringValue();

        for (String option : options) {
            if (option.equals(parsed)) {
                isExperimenting = true;
                return parsed;
            }
        }
        return defaultValue;
    }

    protected String overridesValue() {
        return overrides.getOverride(name);
    }

    protected boolean hasOverrides() {
        return overrides != null && overrides.hasOverride(name);
    }

    /**
     * Unfreezes the feature flag value.
     */
    protected void unfreeze(Freeze freeze) {
        // The base class ignores the freeze level and always unfreezes.
        isFrozen = false;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setFreeze(Freeze freeze) {
/*
 * No-op in the base variant
 */
    }

    protected String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the feature flag value and records an impression. For getting the value without
     * recording, use {@link #peek()}
     *
     * @return the current value of the feature flag
     */
    public String value() {
        return value(null, true, true);
    }

    /**
     * The name of the flag
     *
     * @return The name of the flag
     */
    public String getName() {
        return name;
    }

    /**
     * The possible options of the flag
     *
     * @return The possible options of the flag
     */
    public String[] getOptions() {
        return options;
    }

    @Override
    public String toString() {
        // Appends the flag name to Object's identity string.
        return String.format("%s - %s ", super.toString(), this.name);
    }
}
