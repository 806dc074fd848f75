/*
 * Holds one immutable impression, with event type "IMPRESSION": a distinct id, a flag and its
 * value, an experiment id and version, and a time in ms. Builder collects the fields, requires all
 * five strings to be non-null, and fills in the current clock when time was left at 0. equals and
 * hashCode use all six fields alike, so equal events always share a hash.
 */
package io.rollout.analytics;

import com.google.common.base.Preconditions;

public class ImpressionEvent extends AnalyticsEvent {
    public final String distinctId;
    public final String experimentId;
    public final String experimentVersion;
    public final String flag;
    public final String value;
    public final long time;

    /**
     * Package-private and unchecked; Builder.build is the path that validates. Note the argument
     * order: time comes before flag and value.
     */
    ImpressionEvent(String distinctId, String experimentId, String experimentVersion, long time, String flag, String value) {
        super("IMPRESSION");
        this.distinctId = distinctId;
        this.experimentId = experimentId;
        this.experimentVersion = experimentVersion;
        this.time = time;
        this.value = value;
        this.flag = flag;
    }

    public String getDistinctId() {
        return this.distinctId;
    }

    public String getExperimentId() {
        return this.experimentId;
    }

    public String getExperimentVersion() {
        return this.experimentVersion;
    }

    public long getTime() {
        return this.time;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Null fields count as 0. The hash starts from distinctId's hash plus 31, then folds each
     * later field in as 31 * result + h. Example with all strings null and time 0: 31, 961, 29791,
     * 923521, 28629151, 887503681 (31 to the sixth power, which still fits in an int).
     */
    public int hashCode() {
        int result;
        if (this.distinctId == null) {
            result = 0;
        } else {
            result = this.distinctId.hashCode();
        }
        result += 31;

        result = 31 * result + (this.experimentId == null ? 0 : this.experimentId.hashCode());
        result = 31 * result + (this.experimentVersion == null ? 0 : this.experimentVersion.hashCode());
        result = 31 * result + (this.flag == null ? 0 : this.flag.hashCode());
        result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
        // XORs the high and low 32 bits of time; for time = 1L << 32 the folded value is 1.
        result = 31 * result + (int) (this.time ^ this.time >>> 32);
        return result;
    }

    /**
     * Fields are compared null-safely in a fixed order, with time compared last. Because the test
     * is instanceof, an instance of a subclass can compare equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof ImpressionEvent)) {
            return false;
        } else {
            ImpressionEvent other = (ImpressionEvent) o;
            if (this.distinctId == null) {
                if (other.distinctId != null) {
                    return false;
                }
            } else if (!this.distinctId.equals(other.distinctId)) {
                return false;
            }

            if (this.experimentId == null) {
                if (other.experimentId != null) {
                    return false;
                }
            } else if (!this.experimentId.equals(other.experimentId)) {
                return false;
            }

            if (this.experimentVersion == null) {
                if (other.experimentVersion != null) {
                    return false;
                }
            } else if (!this.experimentVersion.equals(other.experimentVersion)) {
                return false;
            }

            if (this.value == null) {
                if (other.value != null) {
                    return false;
                }
            } else if (!this.value.equals(other.value)) {
                return false;
            }

            if (this.flag == null) {
                if (other.flag != null) {
                    return false;
                }
            } else if (!this.flag.equals(other.flag)) {
                return false;
            }

            if (this.time != other.time) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The fields are public and mutable, so they can be set directly instead of through the
     * with-methods; build validates them either way.
     */
    public static class Builder {
        public String distinctId;
        public String experimentId;
        public String experimentVersion;
        public long time;
        public String value;
        public String flag;

        public Builder() {
            // A time of 0 marks the field as unset.
            this.time = 0L;
        }

        public Builder withDistinctId(String distinctId) {
            this.distinctId = distinctId;
            return this;
        }

        public Builder withExperimentId(String experimentId) {
            this.experimentId = experimentId;
            return this;
        }

        public Builder withExperimentVersion(String experimentVersion) {
            this.experimentVersion = experimentVersion;
            return this;
        }

        public Builder withTime(long time) {
            this.time = time;
            return this;
        }

        public Builder withFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public ImpressionEvent build() {
            // Each check throws NullPointerException with its message, so only the first missing
            // field in this order is reported.
            Preconditions.checkNotNull(this.distinctId, "Distinct id shouldn't be null");
            Preconditions.checkNotNull(this.experimentId, "Experiment id shouldn't be null");
            Preconditions.checkNotNull(this.experimentVersion, "Experiment version shouldn't be null");
            Preconditions.checkNotNull(this.value, "Value shouldn't be null");
            Preconditions.checkNotNull(this.flag, "Flag shouldn't be null");
            // An explicit withTime(0) is treated as unset too and replaced by the current time.
            if (this.time == 0L) {
                this.time = System.currentTimeMillis();
            }

            return new ImpressionEvent(this.distinctId, this.experimentId, this.experimentVersion, this.time, this.flag, this.value);
        }
    }
}
