// Stand-in for Fabric's settings controller (io.fabric.sdk.android.a.g.j, not served): answers from the cached
// settings while they last, else fetches them and caches the answer.
package io.fabric.sdk.android.a.g;

import org.json.JSONObject;

public final class j implements u {
    private final y request;
    private final io.fabric.sdk.android.a.b.q time;
    private final x reader;
    private final i cache;
    private final z call;

    public j(io.fabric.sdk.android.o kit, y request, io.fabric.sdk.android.a.b.q time, x reader, i cache, z call) {
        this.request = request;
        this.time = time;
        this.reader = reader;
        this.cache = cache;
        this.call = call;
    }

    public v a() {
        return a(t.USE_CACHE);
    }

    /** Null when there are no settings to be had. */
    public v a(t cachePolicy) {
        try {
            JSONObject cached = cachePolicy == t.SKIP_CACHE_LOOKUP ? null : cache.a();
            if (cached != null) {
                v settings = reader.a(time, cached);
                if (cachePolicy == t.IGNORE_CACHE_EXPIRATION || settings.g > time.a()) {
                    return settings;
                }
            }
            JSONObject fetched = call.a(request);
            // A failed fetch gives null here even when expired settings are cached; Fabric's
            // controller falls back to those expired settings instead.
            if (fetched == null) {
                return null;
            }
            v settings = reader.a(time, fetched);
            cache.a(fetched.put("expires_at", settings.g));
            return settings;
        } catch (Exception e) {
            io.fabric.sdk.android.e.f().log(6, "Fabric", "Failed to read settings: " + e);
            return null;
        }
    }
}
