/*
 * Final references for one analytics upload: the report base, the event list and a long time
 * value. equals and hashCode cover all three fields and treat two null references as equal.
 */
package io.rollout.analytics;

import java.util.List;

public class AnalyticsReport {
    private final AnalyticsReportBase base;
    private final List<AnalyticsEvent> events;
    private final long time;

    public AnalyticsReport(AnalyticsReportBase base, List<AnalyticsEvent> events, long time) {
        this.base = base;
        this.events = events;
        this.time = time;
    }

    public AnalyticsReportBase getBase() {
        return base;
    }

    public List<AnalyticsEvent> getEvents() {
        return events;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            // Reached only when o is non-null and of exactly this class, so a subclass instance
            // never equals an AnalyticsReport.
            AnalyticsReport that = (AnalyticsReport) o;
            if (this.base != null) {
                if (!this.base.equals(that.base)) {
                    return false;
                }
            } else if (that.base != null) {
                return false;
            }
            if (this.time != that.time) {
                return false;
            } else if (this.events != null) {
                // Events compare with List.equals, so both order and element equality count.
                if (this.events.equals(that.events)) {
                    return true;
                } else {
                    return false;
                }
            } else if (that.events != null) {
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
        int result = this.base != null ? this.base.hashCode() : 0;
        result = 31 * result + (this.events != null ? this.events.hashCode() : 0);
        // Folds the high 32 bits of time into the low 32 before truncating, as Long.hashCode does.
        // For example, time 2^32 + 1 gives 2^32 + 1 ^ 1 = 2^32, which truncates to 0.
        result = 31 * result + (int) (this.time ^ this.time >>> 32);
        return result;
    }
}
