/*
 * Stand-in for the Rollout SDK's request description (missing from the bundled copy): the base URL,
 * path and query parameters of a configuration request.
 */
package io.rollout.networking;

import java.util.Map;

public class URLInfo {
    private final String baseUrl;
    private final String path;
    private final Map<String, String> parameters;
    private final boolean roxyMode;

    public URLInfo(String baseUrl, String path, Map<String, String> parameters, boolean roxyMode) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.parameters = parameters;
        this.roxyMode = roxyMode;
    }

    public String getUrl() {
        return baseUrl + path;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public boolean isRoxyMode() {
        return roxyMode;
    }
}
