/*
 * Stand-in for the Rollout SDK's boolean flag base (missing from the bundled copy): options
 * "false"/"true", enabled when the flag's value is "true".
 */
package io.rollout.flags;

public class BaseFlag extends BaseVariant {
    public BaseFlag(boolean defaultValue) {
        super(String.valueOf(defaultValue), new String[]{"false", "true"});
    }

    public boolean isEnabled() {
        return "true".equals(value());
    }
}
