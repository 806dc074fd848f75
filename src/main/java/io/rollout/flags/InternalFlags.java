/*
 * Reports whether an internal feature is on: true only when its experiment condition, evaluated
 * without a context, yields exactly "true".
 */
package io.rollout.flags;

public class InternalFlags {
    private FeatureFlagsSetter flagsSetter;
    public void setFeatureFlagsSetter(FeatureFlagsSetter flagsSetter) {
        this.flagsSetter = flagsSetter;
    }

    public boolean isEnabled(String featureFlagName) {
        // Until a setter is attached, every feature reads as off.
        if (flagsSetter == null) {
            return false;
        }

        String experimentValue = flagsSetter.getExperimentValue(featureFlagName, null);
        if (experimentValue != null && experimentValue.equals("true")) {
            return true;
        }

        return false;
    }
}
