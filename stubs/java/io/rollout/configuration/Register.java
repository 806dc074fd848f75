/*
 * Stand-in for the Rollout SDK's container registration (missing from the bundled copy): every
 * flag and remote variable field of a container is added under "namespace.fieldName".
 */
package io.rollout.configuration;

import com.google.android.exoplayer.b.m;

import io.rollout.flags.BaseVariant;
import io.rollout.flags.FeatureFlagsRepository;
import io.rollout.logging.Logging;
import io.rollout.remoteconfiguration.RemoteConfigurationBase;
import io.rollout.remoteconfiguration.RemoteConfigurationRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Register {
    private final FeatureFlagsRepository flags;
    private final RemoteConfigurationRepository remoteVariables;

    public Register(FeatureFlagsRepository flags, RemoteConfigurationRepository remoteVariables) {
        this.flags = flags;
        this.remoteVariables = remoteVariables;
    }

    public void handleContainer(String namespace, m container) {
        for (Class<?> type = container.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = namespace.isEmpty() ? field.getName() : namespace + "." + field.getName();
                try {
                    field.setAccessible(true);
                    Object value = field.get(container);
                    if (value instanceof BaseVariant) {
                        flags.addFeatureFlag((BaseVariant) value, name);
                    } else if (value instanceof RemoteConfigurationBase) {
                        remoteVariables.addRemoteVariable((RemoteConfigurationBase) value, name);
                    }
                } catch (IllegalAccessException e) {
                    Logging.getLogger().error("Failed to register " + name, e);
                }
            }
        }
    }
}
