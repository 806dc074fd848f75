/*
 * Value object for the fixed part of every analytics report: the analytics version, key, SDK
 * version and platform strings. Builder creates instances only after rejecting null for all four.
 * equals and hashCode cover all four fields with null-safe checks, in the order key, analytics
 * version, SDK version, platform.
 */
package io.rollout.analytics;

import com.google.common.base.Preconditions;

public class AnalyticsReportBase {
    private final String sdkVersion;
    private final String platform;
    private final String rolloutKey;
    private final String analyticsVersion;

    /**
     * Package-private entry for Builder.build; the byte is ignored and only distinguishes this
     * overload from the private one.
     */
    AnalyticsReportBase(String analyticsVersion, String rolloutKey, String sdkVersion, String platform, byte unused) {
        this(analyticsVersion, rolloutKey, sdkVersion, platform);
    }

    /**
     * The parameter order is analyticsVersion, rolloutKey, sdkVersion, platform. All four are
     * Strings, so a swapped argument compiles without error.
     */
    private AnalyticsReportBase(String analyticsVersion, String rolloutKey, String sdkVersion, String platform) {
        this.rolloutKey = rolloutKey;
        this.sdkVersion = sdkVersion;
        this.platform = platform;
        this.analyticsVersion = analyticsVersion;
    }

    public String getAnalyticsVersion() {
        return analyticsVersion;
    }

    public String getRolloutKey() {
        return rolloutKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            // Reached only for a non-null argument of exactly this class; null or a subclass
            // instance returns false above.
            AnalyticsReportBase that = (AnalyticsReportBase) o;
            if (this.rolloutKey != null) {
                if (!this.rolloutKey.equals(that.rolloutKey)) {
                    return false;
                }
            } else if (that.rolloutKey != null) {
                return false;
            }

            if (this.analyticsVersion != null) {
                if (!this.analyticsVersion.equals(that.analyticsVersion)) {
                    return false;
                }
            } else if (that.analyticsVersion != null) {
                return false;
            }

            if (this.sdkVersion != null) {
                if (!this.sdkVersion.equals(that.sdkVersion)) {
                    return false;
                }
            } else if (that.sdkVersion != null) {
                return false;
            }

            // Once the first three fields have matched, the platform check alone decides the
            // result.
            if (this.platform != null) {
                if (this.platform.equals(that.platform)) {
                    return true;
                } else {
                    return false;
                }
            } else if (that.platform != null) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes with the usual 31 multiplier, using 0 for null, in the
        // same field order equals checks, so equal objects hash alike.
        int result = this.rolloutKey != null ? this.rolloutKey.hashCode() : 0;
        result = 31 * result + (this.analyticsVersion != null ? this.analyticsVersion.hashCode() : 0);
        result = 31 * result + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
        result = 31 * result + (this.platform != null ? this.platform.hashCode() : 0);
        return result;
    }

    /**
     * Setters overwrite earlier values and return this builder for chaining; nothing is checked
     * until build.
     */
    public static class Builder {
        private String analyticsVersion;
        private String rolloutKey;
        private String sdkVersion;
        private String platform;

        public Builder() {
        }

        public Builder withVersion(String version) {
            this.analyticsVersion = version;
            return this;
        }

        public Builder withRolloutKey(String rolloutKey) {
            this.rolloutKey = rolloutKey;
            return this;
        }

        public Builder withSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder withPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        /**
         * analyticsVersion comes from withVersion, not withSdkVersion. Each field is checked against null
         * before building.
         */
        public AnalyticsReportBase build() {
            // Checks run in the order version, key, platform, SDK version, so when several are
            // missing the NullPointerException message names the first.
            Preconditions.checkNotNull(this.analyticsVersion, "Analytics version shouldn't be null");
            Preconditions.checkNotNull(this.rolloutKey, "Rollout Key shouldn\'t be null");
            Preconditions.checkNotNull(this.platform, "Platform shouldn\'t be null");
            Preconditions.checkNotNull(this.sdkVersion, "Sdk version shouldn\'t be null");
            return new AnalyticsReportBase(this.analyticsVersion, this.rolloutKey, this.sdkVersion, this.platform, (byte) 0);
        }
    }
}
