/*
 * Stand-in for the Rollout SDK's fetch status (missing from the bundled copy).
 */
package io.rollout.client;

public enum FetcherStatus {
    ErrorFetchedFailed
}
