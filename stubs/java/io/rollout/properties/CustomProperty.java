/*
 * Stand-in for the Rollout SDK's custom property (missing from the bundled copy): a named, typed
 * value that roxx conditions read with property("name").
 */
package io.rollout.properties;

public class CustomProperty<T> {
    public enum Type {
        STRING,
        INT,
        SEMVER
    }

    private final String name;
    private final Type type;
    private final T value;

    public CustomProperty(String name, Type type, T value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
