/*
 * Stand-in for the Rollout SDK's remote variable (missing from the bundled copy): a named value in
 * a container whose condition comes from the fetched configuration.
 */
package io.rollout.remoteconfiguration;

public class RemoteConfigurationBase {
    private String name;
    String condition;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /** The condition of the last applied configuration, or null. */
    public String getCondition() {
        return condition;
    }
}
