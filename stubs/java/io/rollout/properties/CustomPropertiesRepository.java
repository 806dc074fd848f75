/*
 * Stand-in for the Rollout SDK's custom property store (missing from the bundled copy).
 */
package io.rollout.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class CustomPropertiesRepository {
    private final ConcurrentHashMap<String, CustomProperty<?>> properties = new ConcurrentHashMap<>();

    /** Replaces a property of the same name. */
    public void addCustomProperty(CustomProperty<?> property) {
        properties.put(property.getName(), property);
    }

    /** Keeps a property of the same name that is already there. */
    public void addCustomPropertyIfNotExists(CustomProperty<?> property) {
        properties.putIfAbsent(property.getName(), property);
    }

    public CustomProperty<?> getCustomProperty(String name) {
        return properties.get(name);
    }

    public Collection<String> getNames() {
        return new ArrayList<>(properties.keySet());
    }
}
