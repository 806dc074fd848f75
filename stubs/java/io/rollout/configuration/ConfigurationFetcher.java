/*
 * Stand-in for the Rollout SDK's configuration fetcher (missing from the bundled copy): GETs the
 * configuration over HTTP off the calling thread, parses it, keeps it in the configuration source,
 * and when the fetch fails falls back to the configuration last kept there.
 */
package io.rollout.configuration;

import io.rollout.client.FetcherError;
import io.rollout.networking.URLInfo;
import io.rollout.reporting.DeviceProperties;
import io.rollout.reporting.ErrorReporter;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class ConfigurationFetcher {
    /** Told the outcome of one fetch. */
    public interface Callback {
        void onFetched(FetchedConfiguration configuration);

        void onError(FetcherError error);
    }

    private final ConfigurationFactory factory;
    private final ConfigurationSource source;
    private final OkHttpClient httpClient;
    private final ErrorReporter errorReporter;

    public ConfigurationFetcher(DeviceProperties deviceProperties, BUID buid, ConfigurationFactory factory,
                                ConfigurationSource source, OkHttpClient httpClient, ErrorReporter errorReporter) {
        this.factory = factory;
        this.source = source;
        this.httpClient = httpClient;
        this.errorReporter = errorReporter;
    }

    public Request createGetUrlWithParams(URLInfo urlInfo) {
        HttpUrl.Builder url = HttpUrl.parse(urlInfo.getUrl()).newBuilder();
        for (Map.Entry<String, String> parameter : urlInfo.getParameters().entrySet()) {
            if (parameter.getValue() != null) {
                url.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return new Request.Builder().url(url.build()).get().build();
    }

    public void fetch(URLInfo urlInfo, URLInfo positiveUrlInfo, URLInfo proxyUrlInfo, final Callback callback) {
        httpClient.newCall(createGetUrlWithParams(urlInfo)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("configuration fetch answered HTTP " + response.code());
                    }
                    String json = response.body().string();
                    FetchedConfiguration configuration = factory.parse(json);
                    source.save(json);
                    callback.onFetched(configuration);
                } catch (Exception e) {
                    failed(e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failed(Exception cause, Callback callback) {
        errorReporter.report("Configuration fetch failed", cause);
        String kept = source.load();
        if (kept != null) {
            try {
                callback.onFetched(factory.parse(kept));
                return;
            } catch (Exception e) {
                errorReporter.report("Kept configuration unreadable", e);
            }
        }
        callback.onError(new FetcherError(cause));
    }
}
