/*
 * Stand-in for the Rollout SDK's remote variable setter (missing from the bundled copy): gives each
 * registered variable the condition the fetched configuration names for it.
 */
package io.rollout.remoteconfiguration;

import io.rollout.client.Freeze;
import io.rollout.events.Pubsub;
import io.rollout.roxx.Parser;

import java.util.Collection;
import java.util.Map;

public class RemoteConfigurationSetter {
    private final RemoteConfigurationRepository repository;

    public RemoteConfigurationSetter(RemoteConfigurationRepository repository, Parser parser,
                                     Pubsub<RemoteConfigurationBase> events) {
        this.repository = repository;
    }

    /** Remote variables keep no frozen value, so there is nothing to release. */
    public void unfreeze(Collection<RemoteConfigurationBase> variables, Freeze freeze) {
    }

    public void setForRemoteVariables(Map<String, String> conditions) {
        for (RemoteConfigurationBase variable : repository.getRemoteVariablesForNamespace(null)) {
            variable.condition = conditions.get(variable.getName());
        }
    }
}
