package io.rollout.analytics;

import com.google.common.base.Preconditions;

public class AnalyticsReportBase$Builder {
    private String analyticsVersion;
    private String rolloutKey;
    private String sdkVersion;
    private String platform;

    public AnalyticsReportBase$Builder() {
    }

    public AnalyticsReportBase$Builder withVersion(String version) {
        this.analyticsVersion = version;
        return this;
    }

    public AnalyticsReportBase$Builder withRolloutKey(String rolloutKey) {
        this.rolloutKey = rolloutKey;
        return this;
    }

    public AnalyticsReportBase$Builder withSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public AnalyticsReportBase$Builder withPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    /**
     * analyticsVersion comes from withVersion, not withSdkVersion. Each field is checked against null
     * before building.
     */
    public AnalyticsReportBase build() {
        Preconditions.checkNotNull(this.analyticsVersion, "Analytics version shouldn't be null");
        Preconditions.checkNotNull(this.rolloutKey, "Rollout Key shouldn\'t be null");
        Preconditions.checkNotNull(this.platform, "Platform shouldn\'t be null");
        Preconditions.checkNotNull(this.sdkVersion, "Sdk version shouldn\'t be null");
        // Argument order must match the constructor: analyticsVersion, rolloutKey, sdkVersion,
        // platform.
        return new AnalyticsReportBase(this.analyticsVersion, this.rolloutKey, this.sdkVersion, this.platform, (byte) 0);
    }
}
