/*
 * Holds one fetch outcome given through its constructor: status, date, whether the configuration
 * changed, and an error.
 */
package io.rollout.client;

import java.util.Date;

public class FetcherResults {
    private Date date;
    private FetcherStatus status;
    private boolean changed;
    private FetcherError error;

    public FetcherResults(FetcherStatus status, Date date, boolean isChanged, FetcherError error) {
        this.status = status;
        this.date = date;
        this.changed = isChanged;
        this.error = error;
    }
}
