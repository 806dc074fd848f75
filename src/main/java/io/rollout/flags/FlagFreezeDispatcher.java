package io.rollout.flags;

import io.rollout.client.Freeze;
import io.rollout.events.Pubsub;

import java.util.Collection;

/**
 * Sets {@link Freeze} to all {@link BaseVariant} values given. And listens
 * to all new values so it can set {@link Freeze} to new values.
 */
public class FlagFreezeDispatcher {
    /**
     * Applies a freeze level to the given flags, and through a listener to flags added later.
     */
    private Pubsub<BaseVariant> flagEvents;

    Freeze freeze;

    public FlagFreezeDispatcher(Pubsub<BaseVariant> pubsub, Freeze freeze) {
        this.flagEvents = pubsub;
        this.freeze = freeze;
    }

    /**
     * Sets {@link Freeze} to all {@link BaseVariant} values given.
     * @param values the flags to set the freeze on
     */
    public void dispatch(Collection<BaseVariant> values) {
        // Each call registers a new listener; because they are distinct objects, repeated
        // dispatches each add one more.
        FreezeListener flagAddedListener = new FreezeListener(this);
        flagEvents.addListener(FeatureFlagsRepository.flagAddedEvent, flagAddedListener);

        for (BaseVariant value : values) {
            // Only RoxFlag acts on this, and only while it uses its default freeze.
            value.setFreeze(freeze);
        }
    }
}
