/*
 * Stand-in for the Rollout SDK's impression listener: hands a flag's impression to the reporter,
 * with the experiment the flag is in, if any.
 */
package io.rollout.flags;

import io.rollout.client.ClientReporter;
import io.rollout.events.EventListener;

class ImpressionListener implements EventListener<Impression> {
    private final FeatureFlagsSetter setter;
    private final ClientReporter reporter;

    ImpressionListener(FeatureFlagsSetter setter, ClientReporter reporter) {
        this.setter = setter;
        this.reporter = reporter;
    }

    @Override
    public void onEventReceived(Impression impression) {
        if (reporter == null) {
            return;
        }
        reporter.onImpression(new Impression(impression.getValue(),
                setter.experimentsByFlag.get(impression.getValue().getName()), impression.getContext()));
    }
}
