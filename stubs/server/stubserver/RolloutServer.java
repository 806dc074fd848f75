/*
 * Stand-in for the Rollout feature-flag service: the configuration server at the SDK's LOCAL
 * environment URL (127.0.0.1:8557) and the analytics server (127.0.0.1:8787).
 *
 * GET /device/get_configuration/<appKey>/<buid> answers the configuration of that app, computed
 * from the data file (stubs/server/data/rollout.json, or the file named by the system property
 * "stubserver.rollout.data"), read on every request: the app's target groups and remote variables,
 * its experiments that are not switched off ("enabled": false), the app key and the data file's
 * modification time as creation date. An unknown app key gets 404.
 *
 * POST /impression/<appKey> takes an analytics report; each of its events is kept, with the
 * report's rolloutKey, sdkVersion and platform added, for getImpressions().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RolloutServer {
    public static final int CONFIGURATION_PORT = 8557;
    public static final int ANALYTICS_PORT = 8787;

    private static final List<JSONObject> impressions = new CopyOnWriteArrayList<>();
    private static HttpServer configurationServer;
    private static HttpServer analyticsServer;

    private RolloutServer() {
    }

    public static synchronized void start() throws IOException {
        if (configurationServer != null) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        configurationServer = HttpServer.create(new InetSocketAddress(loopback, CONFIGURATION_PORT), 0);
        configurationServer.createContext("/device/get_configuration/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                try {
                    JSONObject configuration = path.length >= 4 ? configurationFor(path[3]) : null;
                    respond(exchange, configuration == null ? 404 : 200,
                            configuration == null ? "{\"error\":\"unknown application\"}" : configuration.toString());
                } catch (JSONException e) {
                    respond(exchange, 500, "{\"error\":\"bad data file\"}");
                }
            }
        });
        configurationServer.start();

        analyticsServer = HttpServer.create(new InetSocketAddress(loopback, ANALYTICS_PORT), 0);
        analyticsServer.createContext("/impression/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String appKey = exchange.getRequestURI().getPath().substring("/impression/".length());
                try {
                    JSONObject report = new JSONObject(read(exchange.getRequestBody()));
                    if (!"POST".equals(exchange.getRequestMethod()) || !appKey.equals(report.getString("rolloutKey"))) {
                        respond(exchange, 400, "{\"error\":\"bad report\"}");
                        return;
                    }
                    JSONArray events = report.getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        event.put("rolloutKey", appKey);
                        event.put("sdkVersion", report.getString("sdkVersion"));
                        event.put("platform", report.getString("platform"));
                        impressions.add(event);
                    }
                    respond(exchange, 200, "{}");
                } catch (JSONException e) {
                    respond(exchange, 400, "{\"error\":\"bad report\"}");
                }
            }
        });
        analyticsServer.start();
    }

    /** Runs the two servers alone until the process ends. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Rollout configuration on 127.0.0.1:" + CONFIGURATION_PORT + ", analytics on 127.0.0.1:" + ANALYTICS_PORT);
    }

    public static synchronized void stop() {
        if (configurationServer != null) {
            configurationServer.stop(0);
            analyticsServer.stop(0);
            configurationServer = null;
            analyticsServer = null;
        }
    }

    /** The impression events received so far, oldest first. */
    public static List<JSONObject> getImpressions() {
        return new ArrayList<>(impressions);
    }

    private static JSONObject configurationFor(String appKey) throws IOException, JSONException {
        File dataFile = new File(System.getProperty("stubserver.rollout.data", "stubs/server/data/rollout.json"));
        JSONObject app = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("applications").optJSONObject(appKey);
        if (app == null) {
            return null;
        }
        JSONArray experiments = new JSONArray();
        JSONArray allExperiments = app.optJSONArray("experiments");
        for (int i = 0; allExperiments != null && i < allExperiments.length(); i++) {
            JSONObject experiment = allExperiments.getJSONObject(i);
            if (experiment.optBoolean("enabled", true)) {
                experiment.remove("enabled");
                experiments.put(experiment);
            }
        }
        JSONObject configuration = new JSONObject();
        configuration.put("application", appKey);
        configuration.put("creation_date", dataFile.lastModified());
        configuration.put("experiments", experiments);
        configuration.put("targetGroups", app.optJSONArray("targetGroups") != null ? app.getJSONArray("targetGroups") : new JSONArray());
        configuration.put("remoteVariables", app.optJSONArray("remoteVariables") != null ? app.getJSONArray("remoteVariables") : new JSONArray());
        return configuration;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
