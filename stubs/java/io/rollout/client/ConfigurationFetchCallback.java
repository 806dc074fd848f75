/*
 * Stand-in for the Rollout SDK's fetch callback (missing from the bundled copy): applies a fetched
 * configuration to the client, retries the plain URL when the proxy fails, and reports errors.
 */
package io.rollout.client;

import com.google.common.base.Optional;

import io.rollout.configuration.ConfigurationFetcher;
import io.rollout.configuration.FetchedConfiguration;
import io.rollout.networking.URLInfo;

class ConfigurationFetchCallback implements ConfigurationFetcher.Callback {
    private final Client client;
    private final URLInfo url;
    private final URLInfo positiveUrl;
    private final URLInfo proxyUrl;

    ConfigurationFetchCallback(Client client, URLInfo url, URLInfo positiveUrl, URLInfo proxyUrl) {
        this.client = client;
        this.url = url;
        this.positiveUrl = positiveUrl;
        this.proxyUrl = proxyUrl;
    }

    @Override
    public void onFetched(FetchedConfiguration configuration) {
        client.fetchedConfiguration = Optional.of(configuration);
        client.targetGroupsRepository.setTargetGroups(configuration.getTargetGroups());
        client.applyFetchedConfiguration();
    }

    @Override
    public void onError(FetcherError error) {
        if (proxyUrl != null && url == proxyUrl && positiveUrl != null) {
            client.fetchConfiguration(positiveUrl, null, null);
        } else {
            client.handleFetchError(error);
        }
    }
}
