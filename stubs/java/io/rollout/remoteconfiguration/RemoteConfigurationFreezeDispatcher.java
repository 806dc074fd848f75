/*
 * Stand-in for the Rollout SDK's freeze dispatcher of remote variables (missing from the bundled
 * copy). Remote variables keep no frozen value, so a freeze option changes nothing for them.
 */
package io.rollout.remoteconfiguration;

import io.rollout.client.Freeze;
import io.rollout.events.Pubsub;

import java.util.Collection;

public class RemoteConfigurationFreezeDispatcher {
    public RemoteConfigurationFreezeDispatcher(Pubsub<RemoteConfigurationBase> events, Freeze freeze) {
    }

    public void dispatch(Collection<RemoteConfigurationBase> variables) {
    }
}
