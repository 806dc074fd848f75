/*
 * Stand-in for the Rollout SDK's URL builder (missing from the bundled copy): the configuration
 * path names the app key and the build id, the query carries the device properties.
 */
package io.rollout.networking;

import io.rollout.client.Environment;
import io.rollout.configuration.BUID;
import io.rollout.reporting.DeviceProperties;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class URLBuilder {
    private final BUID buid;
    private final DeviceProperties deviceProperties;
    private final Environment environment;

    public URLBuilder(BUID buid, DeviceProperties deviceProperties, Environment environment) {
        this.buid = buid;
        this.deviceProperties = deviceProperties;
        this.environment = environment;
    }

    /** A null base URL means the environment's configuration server. */
    URLInfo build(URL baseUrl, boolean roxyMode) {
        String base = (baseUrl != null ? baseUrl : environment.getServerURL()).toString();
        String path = roxyMode ? "/device/request_configuration"
                : "/device/get_configuration/" + deviceProperties.getRolloutKey() + "/" + buid.getValue();
        Map<String, String> parameters = new HashMap<>(deviceProperties.getQueryStringParts());
        parameters.put("buid", buid.getValue());
        return new URLInfo(base, path, parameters, roxyMode);
    }
}
