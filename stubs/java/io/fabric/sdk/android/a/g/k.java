// Stand-in for Fabric's settings JSON reader (io.fabric.sdk.android.a.g.k, not served).
package io.fabric.sdk.android.a.g;

import org.json.JSONException;
import org.json.JSONObject;

public final class k implements x {
    /** Settings expire at expires_at, else cache_duration seconds (an hour by default) from now. */
    public v a(io.fabric.sdk.android.a.b.q time, JSONObject json) throws JSONException {
        long expiresAt = json.has("expires_at") ? json.getLong("expires_at")
                : time.a() + json.optLong("cache_duration", 3600) * 1000;
        JSONObject features = json.optJSONObject("features");
        if (features == null) {
            features = new JSONObject();
        }
        m flags = new m(features.optBoolean("prompt_enabled"), features.optBoolean("auto_update"),
                features.optBoolean("collect_reports", true), features.optBoolean("collect_analytics"));
        // Only the features section is read; Fabric's settings transform also parses the JSON's
        // other sections.
        return new v(expiresAt, new e(), new p(), new o(), flags, new b_2(), new f(),
                json.optInt("retry_count"), json.optInt("setting_failed"));
    }
}
