/*
 * Posts a batch of analytics events as one JSON report to a fixed URL. send wraps the events with
 * the shared report base and the current time, then serializes the report. It runs a blocking
 * OkHttp POST and closes any response it received before returning.
 */
package io.rollout.analytics;

import io.rollout.analytics.serialization.AnalyticsReportJsonSerializer;
import io.rollout.logging.Logging;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

public class AnalyticsClient {

    private final OkHttpClient httpClient;
    private final String url;
    /**
     * Content type sent with every report: JSON encoded as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private AnalyticsReportJsonSerializer serializer;
    private AnalyticsReportBase base;

    public AnalyticsClient(AnalyticsReportBase base, AnalyticsReportJsonSerializer serializer,
                           String url, OkHttpClient httpClient) {
        this.httpClient = httpClient;
        this.url = url;
        this.base = base;
        this.serializer = serializer;
    }

    /**
     * Returns true only for a 2xx status and false for any other status. Network failures
     * propagate as IOException, and an unserializable report as JSONException, rather than
     * returning false.
     */
    public boolean send(List<AnalyticsEvent> events) throws IOException, JSONException {
        // Stamped at call time, before serialization, so each call carries its own time.
        long time = System.currentTimeMillis();
        AnalyticsReport report = new AnalyticsReport(base, events, time);
        String json;

        // Serialization runs outside the try block, so a JSONException here leaves no response to
        // close.
        json = serializer.toJson(report);
        RequestBody body = RequestBody.create(JSON, json);

        Request request = (new Request.Builder()).url(url).post(body).build();
        Response response = null;

        boolean success;
        try {
            Logging.getLogger().debug("Sending http analytics events: " + json);
            // Blocks the calling thread until the server responds or an IOException is thrown.
            response = httpClient.newCall(request).execute();
            if(response.isSuccessful()) {
                Logging.getLogger().debug("Sending http analytics events succeeded");
                success = true;
                return success;
            }

            Logging.getLogger().debug("Sending http analytics events failed");
            success = false;
        } finally {
            // Closing releases the connection, and it runs on both the success return and the
            // failure path.
            if(response != null) {
                response.close();
            }
        }

        return success;
    }
}
