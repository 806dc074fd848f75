package io.rollout.analytics;

import com.google.common.base.Preconditions;

/**
 * The five string fields are required, per the messages in build. time is the only optional field.
 */
public class ImpressionEvent$Builder {
    public String distinctId;
    public String experimentId;
    public String experimentVersion;
    public long time;
    public String value;
    public String flag;

    public ImpressionEvent$Builder() {
        // 0 means "not set". An explicit withTime(0) therefore can't be kept.
        this.time = 0L;
    }

    public ImpressionEvent$Builder withDistinctId(String distinctId) {
        this.distinctId = distinctId;
        return this;
    }

    public ImpressionEvent$Builder withExperimentId(String experimentId) {
        this.experimentId = experimentId;
        return this;
    }

    public ImpressionEvent$Builder withExperimentVersion(String experimentVersion) {
        this.experimentVersion = experimentVersion;
        return this;
    }

    public ImpressionEvent$Builder withTime(long time) {
        this.time = time;
        return this;
    }

    public ImpressionEvent$Builder withFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public ImpressionEvent$Builder withValue(String value) {
        this.value = value;
        return this;
    }

    public ImpressionEvent build() {
        Preconditions.checkNotNull(this.distinctId, "Distinct id shouldn't be null");
        Preconditions.checkNotNull(this.experimentId, "Experiment id shouldn't be null");
        Preconditions.checkNotNull(this.experimentVersion, "Experiment version shouldn't be null");
        Preconditions.checkNotNull(this.value, "Value shouldn't be null");
        Preconditions.checkNotNull(this.flag, "Flag shouldn't be null");
        // The current time is stamped when build runs, not when the builder is created. It is
        // written back into the builder, so a reused builder keeps that first time.
        if (this.time == 0L) {
            this.time = System.currentTimeMillis();
        }

        return new ImpressionEvent(this.distinctId, this.experimentId, this.experimentVersion, this.time, this.flag, this.value);
    }
}
