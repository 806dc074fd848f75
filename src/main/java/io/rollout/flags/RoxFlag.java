package io.rollout.flags;

import io.rollout.client.Freeze;
import io.rollout.context.EvaluationContext;

/**
 * Boolean flag that by default freezes its first evaluated value until it is unfrozen.
 */
public class RoxFlag extends BaseFlag {
    protected Freeze freeze;
    protected boolean isUsingDefaultFreeze;

    public RoxFlag(boolean defaultValue, Freeze freeze) {
        super(defaultValue);
        this.isUsingDefaultFreeze = false;
        this.freeze = freeze;
    }

    public RoxFlag() {
        this(false);
    }

    /**
     * Initialization of flag will be from sources as follows: defaultValue - Inserted in {@link
     * BaseFlag} constructor isFrozen - initialized as false. frozenValue - Initalized as null.
     * isUsingDefaultFreeze - Initialized as true, freeze is {@link Freeze#UntilForeground}
     */
    public RoxFlag(boolean defaultValue) {
        this(defaultValue, Freeze.UntilForeground);
        this.isUsingDefaultFreeze = true;
    }

    /**
     * Returns the feature flag value for the given context, or the frozen value if the flag is
     * frozen
     *
     * @param context Specific EvaluationContext
     * @param useOverrides Indicates wether to use overrides or not
     * @return the current value of the feature flag
     */
    @Override
    protected String peek(
            EvaluationContext context, boolean useOverrides, boolean recordImpression) {
        // Peeking never freezes; it returns the frozen value only when a freeze has already
        // happened.
        if (this.hasOverrides() && useOverrides) {
            return this.overridesValue();
        } else if (this.isFrozen && this.freeze != Freeze.None) {
            return this.freezeValue;
        } else {
            return super.getValue(context, useOverrides, recordImpression);
        }
    }

    /**
     * Synchronously get the value of the flag relevant to the given {@link EvaluationContext}.
     *
     * @return an intended variant.
     */
    @Override
    protected synchronized String value(
            EvaluationContext context, boolean useOverrides, boolean recordImpression) {
        // Unlike peek, this checks overrides regardless of useOverrides.
        if (this.hasOverrides()) {
            return this.overridesValue();
        } else if (this.freeze == Freeze.None) {
            return getValue(context, useOverrides, recordImpression);
        } else if (!this.isFrozen) {
            // The first read under a freeze stores the value, and later reads return it until
            // unfreeze.
            this.isFrozen = true;
            this.freezeValue = getValue(context, useOverrides, recordImpression);
            return this.freezeValue;
        } else {
            return this.freezeValue;
        }
    }

    /**
     * Overrides the default freeze value that has been set in the constructor. Ignored if the
     * flag was given an explicit freeze in its constructor.
     *
     * @param freeze An enum value to determine the flags freeze
     */
    @Override
    protected void setFreeze(Freeze freeze) {
        if (!this.isUsingDefaultFreeze) {
            return;
        }
        this.freeze = freeze;
    }

    /**
     * Unfreezes the value of the flag. The flag will use the new value of the flag the next time
     * the flag is used
     *
     * @param freeze An enum value to determine which freeze levels will be unfrozen.
     */
    @Override
    protected void unfreeze(Freeze freeze) {
        // Unfreezes only when the requested level is no higher than this flag's level, by
        // getFreeze() order.
        if (freeze.getFreeze() <= this.freeze.getFreeze()) {
            super.unfreeze(freeze);
        }
    }
}
