/*
 * Stand-in for the Rollout SDK's impression notifier (missing from the bundled copy): hands each
 * impression to the app's reporter and, for flags in an experiment, reports it to analytics
 * (except in roxy mode, where no analytics are sent).
 */
package io.rollout.client;

import io.rollout.analytics.Analytics;
import io.rollout.analytics.ImpressionEvent;
import io.rollout.flags.Impression;
import io.rollout.flags.InternalFlags;
import io.rollout.logging.Logging;
import io.rollout.models.Experiment;
import io.rollout.properties.CustomPropertiesRepository;
import io.rollout.reporting.DeviceProperties;

public class MergedImpressionNotifier implements ClientReporter {
    private final ClientReporter userReporter;
    private final DeviceProperties deviceProperties;
    private final Analytics analytics;
    private final boolean roxyMode;

    public MergedImpressionNotifier(ClientReporter userReporter, DeviceProperties deviceProperties, Analytics analytics,
                                    InternalFlags internalFlags, boolean roxyMode,
                                    CustomPropertiesRepository customPropertiesRepository) {
        this.userReporter = userReporter;
        this.deviceProperties = deviceProperties;
        this.analytics = analytics;
        this.roxyMode = roxyMode;
    }

    @Override
    public void onImpression(Impression impression) {
        if (userReporter != null) {
            userReporter.onImpression(impression);
        }
        Experiment experiment = impression.getExperiment();
        if (roxyMode || analytics == null || experiment == null) {
            return;
        }
        try {
            analytics.report(new ImpressionEvent.Builder()
                    .withDistinctId(deviceProperties.getDistinctId())
                    .withExperimentId(experiment.getIdentifier())
                    .withExperimentVersion(experiment.getVersion())
                    .withFlag(impression.getValue().getName())
                    .withValue(impression.getValue().getValue())
                    .build());
        } catch (RuntimeException e) {
            Logging.getLogger().error("Failed to report impression", e);
        }
    }
}
