/*
 * Converts impression analytics events to and from JSON objects, strings and UTF-8 bytes. Each
 * input form passes through the JSONObject methods, so the field names appear only in
 * fromJson(JSONObject) and toJsonObject. The report serializer calls those two methods directly
 * for each event in a report.
 */
package io.rollout.analytics.serialization;

import io.rollout.analytics.AnalyticsEvent;
import io.rollout.analytics.ImpressionEvent;

import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventJsonSerializer implements JsonSerializer<AnalyticsEvent> {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    @SneakyThrows
    protected AnalyticsEvent fromJson(JSONObject json) {
        ImpressionEvent.Builder builder = new ImpressionEvent.Builder();

        builder.withTime(json.getLong("time"));
        builder.withDistinctId(json.getString("distinctId"));
        builder.withExperimentId(json.getString("experimentId"));
        builder.withExperimentVersion(json.getString("experimentVersion"));
        builder.withFlag(json.getString("flag"));
        builder.withValue(json.getString("value"));

        return builder.build();
    }

    @SneakyThrows
    public AnalyticsEvent fromJson(String json) {
        return this.fromJson(new JSONObject(json));
    }

    /**
     * Bytes are decoded as UTF-8, the same encoding toBytes uses.
     */
    @Override
    public AnalyticsEvent fromJson(byte[] json) throws JSONException {
        return this.fromJson(new String(json, UTF_8));
    }

    @SneakyThrows
    protected JSONObject toJsonObject(AnalyticsEvent event) {
        JSONObject jsonObject = new JSONObject();
        // The cast throws ClassCastException for any event that is not an ImpressionEvent.
        ImpressionEvent impressionEvent = (ImpressionEvent) event;

        jsonObject.put("time", impressionEvent.getTime());
        jsonObject.put("flag", impressionEvent.getFlag());
        jsonObject.put("value", impressionEvent.getValue());
        jsonObject.put("distinctId", impressionEvent.getDistinctId());
        jsonObject.put("experimentId", impressionEvent.getExperimentId());
        jsonObject.put("experimentVersion", impressionEvent.getExperimentVersion());
        jsonObject.put("type", impressionEvent.getType());

        return jsonObject;
    }

    public String toJson(AnalyticsEvent event) {
        return this.toJsonObject(event).toString();
    }

    public byte[] toBytes(AnalyticsEvent object) throws JSONException {
        return this.toJson(object).getBytes(UTF_8);
    }
}
