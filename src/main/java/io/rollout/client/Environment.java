/*
 * Fixed set of backend targets, each holding three URLs: the API server, the analytics endpoint
 * and a cache-miss location. The constructor parses them when the enum is initialised, and
 * toString shows the constant name together with its server URL.
 */
package io.rollout.client;

import java.net.MalformedURLException;
import java.net.URL;

public enum Environment {
    // 10.0.2.2 is the host machine as seen from the Android emulator
    ANDROID_LOCAL(
        "http://10.0.2.2:8557",
        "http://10.0.2.2:8787",
        "https://s3.amazonaws.com/rox-conf.rollout.io/v1/development"
    ),
    LOCAL(
        "http://127.0.0.1:8557",
        "http://127.0.0.1:8787",
        "https://s3.amazonaws.com/rox-conf.rollout.io/v1/development"
    ),
    QA(
        "https://qax.rollout.io",
        "https://qaanalytic.rollout.io",
        "https://s3.amazonaws.com/qa-rox-conf.rollout.io/v1/qa"
    ),
    PRODUCTION(
        "https://x-api.rollout.io",
        "https://analytic.rollout.io",
        "https://s3.amazonaws.com/rox-conf.rollout.io/v1/production"
    ),
    ;

    private final URL serverURL;
    private final URL analyticsURL;
    private final URL cacheMissURL;

    Environment(String serverURL, String analyticsURL, String cacheMissURL) {
        try {
            this.serverURL = new URL(serverURL);
            this.analyticsURL = new URL(analyticsURL);
            this.cacheMissURL = new URL(cacheMissURL);
        } catch (MalformedURLException e) {
            // The checked MalformedURLException is wrapped because constant construction runs
            // during class initialisation, so a malformed literal fails enum loading.
            throw new RuntimeException(e);
        }
    }

    public final URL getServerURL() {
        return this.serverURL;
    }

    public final URL getAnalyticsURL() {
        return this.analyticsURL;
    }

    public final URL getCacheMissURL() {
        return this.cacheMissURL;
    }

    @Override
    public final String toString() {
        // For example, PRODUCTION prints as its name followed by its server URL in parentheses.
        return String.format("%s (%s)", this.name(), this.getServerURL());
    }
}
