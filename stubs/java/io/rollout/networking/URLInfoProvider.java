/*
 * Stand-in for the Rollout SDK's choice of configuration URL (missing from the bundled copy): the
 * roxy URL when one is set, else the proxy (cloud) URL when given, else the environment's server.
 */
package io.rollout.networking;

import io.rollout.reporting.DeviceProperties;

import java.net.URL;

public class URLInfoProvider {
    private final DeviceProperties deviceProperties;

    public URLInfoProvider(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public URLInfo forProduction(URLBuilder builder, boolean useHttps, URL roxyUrl, URL cloudUrl) {
        if (roxyUrl != null) {
            return builder.build(roxyUrl, true);
        }
        return builder.build(cloudUrl, false);
    }
}
