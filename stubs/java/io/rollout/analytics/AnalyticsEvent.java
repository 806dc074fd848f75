/*
 * Stand-in for the Rollout SDK's analytics event base (missing from the bundled copy).
 */
package io.rollout.analytics;

public abstract class AnalyticsEvent {
    private final String type;

    protected AnalyticsEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
