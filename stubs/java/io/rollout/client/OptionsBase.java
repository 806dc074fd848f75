/*
 * Stand-in for the Rollout SDK's base options (missing from the bundled copy); RoxOptions extends
 * it and Core reads it.
 */
package io.rollout.client;

import android.arch.lifecycle.e;

import io.rollout.logging.Logger2;

import java.net.URL;

public class OptionsBase {
    private final e configurationFetchedHandler;
    private final ClientReporter impressionNotifier;
    private final URL roxyURL;
    private final e proxyCreator;

    protected OptionsBase(e configurationFetchedHandler, ClientReporter impressionNotifier, URL roxyURL, e proxyCreator) {
        this.configurationFetchedHandler = configurationFetchedHandler;
        this.impressionNotifier = impressionNotifier;
        this.roxyURL = roxyURL;
        this.proxyCreator = proxyCreator;
    }

    public e getConfigurationFetchedHandler() {
        return configurationFetchedHandler;
    }

    public ClientReporter getImpressionNotifier() {
        return impressionNotifier;
    }

    public URL getRoxyURL() {
        return roxyURL;
    }

    public e getProxyCreator() {
        return proxyCreator;
    }

    /** Interval of the periodic fetch, used only where the settings ask for one. */
    public long getFetchIntervalInSeconds() {
        return 60L;
    }

    public static class Builder {
        protected e configurationFetchedHandler;
        protected Logger2 logger;

        public Builder() {
        }
    }
}
