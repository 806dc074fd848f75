/*
 * Stand-in for the Rollout SDK's device properties interface (missing from the bundled copy);
 * AndroidDeviceProperties implements it.
 */
package io.rollout.reporting;

import java.util.Map;

public interface DeviceProperties {
    Map<String, String> getAllProperties();

    Map<String, String> getQueryStringParts();

    Map<String, String> getQueryStringPartsForCacheURL();

    String getDistinctId();

    String getLibVersion();

    String getApiVersion();

    String getRolloutKey();

    String getOriginalPlatform();

    /** toString gives the property's key in the maps and query strings. */
    enum PropertyType {
        PLATFORM("platform"),
        APP_RELEASE("app_release"),
        APP_KEY("app_key"),
        LANG("language"),
        DISTINCT_ID("distinct_id"),
        LIB("lib_version"),
        API("api_version");

        private final String value;

        PropertyType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
