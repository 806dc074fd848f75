/*
 * Converts an analytics report, made of base metadata, a timestamp and a list of events, to and
 * from a single JSON object. The base fields and the time are top-level keys, and the events sit
 * in an "events" array. The injected event serializer produces and parses each array entry, so the
 * two serializers must agree on the per-event layout.
 */
package io.rollout.analytics.serialization;

import io.rollout.analytics.AnalyticsEvent;
import io.rollout.analytics.AnalyticsReport;
import io.rollout.analytics.AnalyticsReportBase;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReportJsonSerializer implements JsonSerializer<AnalyticsReport> {

    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Its protected JSONObject methods are reachable here because both classes are in the same
     * package.
     */
    private AnalyticsEventJsonSerializer eventSerializer;

    public AnalyticsReportJsonSerializer(AnalyticsEventJsonSerializer eventSerializer) {
        this.eventSerializer = eventSerializer;
    }

    public AnalyticsReport fromJson(String json) throws JSONException {
        AnalyticsReportBase.Builder baseBuilder = new AnalyticsReportBase.Builder();
        JSONObject jsonObject = new JSONObject(json);

        // The report time is a top-level key. It is kept apart from the base and passed straight
        // to the AnalyticsReport constructor.
        long time = jsonObject.getLong("time");

        // The "analyticsVersion" key feeds withVersion here, and toJson writes the same key from
        // getAnalyticsVersion, so both directions agree.
        baseBuilder.withVersion(jsonObject.getString("analyticsVersion"));
        baseBuilder.withSdkVersion(jsonObject.getString("sdkVersion"));
        baseBuilder.withRolloutKey(jsonObject.getString("rolloutKey"));
        baseBuilder.withPlatform(jsonObject.getString("platform"));

        AnalyticsReportBase base = baseBuilder.build();

        List<AnalyticsEvent> events = this.parseEvents(jsonObject.getJSONArray("events"));

        return new AnalyticsReport(base, events, time);
    }

    @SneakyThrows
    private List<AnalyticsEvent> parseEvents(JSONArray jsonArray) {
        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>(jsonArray.length());

        for(int i = 0; i < jsonArray.length(); i++) {
            events.add(this.eventSerializer.fromJson(jsonArray.getJSONObject(i)));
        }

        return events;
    }

    @Override
    public AnalyticsReport fromJson(byte[] json) throws JSONException {
        return this.fromJson(new String(json, UTF_8));
    }

    public String toJson(AnalyticsReport report) throws JSONException {
        JSONObject requestObject = new JSONObject();

        AnalyticsReportBase base = report.getBase();

        requestObject.put("analyticsVersion", base.getAnalyticsVersion());
        requestObject.put("sdkVersion", base.getSdkVersion());
        requestObject.put("platform", base.getPlatform());
        requestObject.put("rolloutKey", base.getRolloutKey());

        requestObject.put("time", report.getTime());
        requestObject.put("events", this.toJsonArray(report.getEvents()));

        return requestObject.toString();
    }

    /**
     * Builds a list of JSONObjects in event order first, then wraps it in one JSONArray.
     */
    private JSONArray toJsonArray(List<AnalyticsEvent> events) {
        List<JSONObject> listOfEvents = new ArrayList<JSONObject>(events.size());

        for(int i = 0; i < events.size(); i++) {
            listOfEvents.add(this.eventSerializer.toJsonObject(events.get(i)));
        }

        return new JSONArray(listOfEvents);
    }
}
