/*
 * Stand-in for the Rollout SDK's error reporter (missing from the bundled copy). The maker's error
 * service is not rebuilt: errors go to the SDK log with the build id they happened under.
 */
package io.rollout.reporting;

import io.rollout.configuration.BUID;
import io.rollout.logging.Logging;

import okhttp3.OkHttpClient;

public class ErrorReporter {
    private final BUID buid;

    /**
     * httpClient and deviceProperties go unused here, unlike the SDK's reporter.
     */
    public ErrorReporter(OkHttpClient httpClient, DeviceProperties deviceProperties, BUID buid) {
        this.buid = buid;
    }

    public void report(String message, Exception cause) {
        Logging.getLogger().error(message + " (buid " + buid.getValue() + ")", cause);
    }
}
