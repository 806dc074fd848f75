package com.oz.mobile.ui.components;

import java.util.Date;

/**
 * Progress of a running slot.
 */
public class OZProgress {

    /**
     * The percentage of the time from from to until that has passed now, 0 to 100. Without both
     * times, or with an empty span, it is 0.
     */
    public int calculateProgress(Date from, Date until) {
        if (from == null || until == null || !until.after(from)) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - from.getTime();
        long total = until.getTime() - from.getTime();
        return (int) Math.max(0, Math.min(100, elapsed * 100 / total));
    }
}
