/*
 * Stand-in for the Rollout SDK's remote variable store (missing from the bundled copy).
 */
package io.rollout.remoteconfiguration;

import io.rollout.events.Pubsub;
import io.rollout.utils.StringMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigurationRepository {
    public static final String remoteVariableAddedEvent = "io.rollout.remoteconfiguration.remoteVariableAddedEvent";
    private final Pubsub<RemoteConfigurationBase> events;
    private final ConcurrentHashMap<String, RemoteConfigurationBase> variables = new ConcurrentHashMap<>();

    public RemoteConfigurationRepository(Pubsub<RemoteConfigurationBase> events) {
        this.events = events;
    }

    public void addRemoteVariable(RemoteConfigurationBase variable, String name) {
        variable.setName(name);
        variables.put(name, variable);
        events.publish(remoteVariableAddedEvent, variable);
    }

    /** A null namespace gives all of them. */
    public Collection<RemoteConfigurationBase> getRemoteVariablesForNamespace(String namespace) {
        List<RemoteConfigurationBase> result = new ArrayList<>();
        StringMatcher matcher = new StringMatcher();
        for (RemoteConfigurationBase variable : variables.values()) {
            if (namespace == null || matcher.matches(namespace, variable.getName())) {
                result.add(variable);
            }
        }
        return result;
    }
}
