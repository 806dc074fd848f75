/*
 * Stand-in for the Rollout SDK's fetch error (missing from the bundled copy): why a configuration
 * fetch failed.
 */
package io.rollout.client;

public class FetcherError {
    private final Exception cause;

    public FetcherError(Exception cause) {
        this.cause = cause;
    }
}
