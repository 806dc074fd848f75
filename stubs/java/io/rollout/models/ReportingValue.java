/*
 * Stand-in for the Rollout SDK's reported flag value (missing from the bundled copy).
 */
package io.rollout.models;

public class ReportingValue {
    private final String name;
    private final String value;

    public ReportingValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
