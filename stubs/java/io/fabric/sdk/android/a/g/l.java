// Stand-in for Fabric's settings call (io.fabric.sdk.android.a.g.l, not served): GETs the settings JSON for a
// request.
package io.fabric.sdk.android.a.g;

import android.net.Uri;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

public final class l implements z {
    private final String url;
    private final io.fabric.sdk.android.a.e.n requestFactory;

    /** The endpoint, when given, replaces the default url. */
    public l(io.fabric.sdk.android.o kit, String endpoint, String url, io.fabric.sdk.android.a.e.n requestFactory) {
        // A non-null endpoint replaces the whole url, unlike Fabric, where a non-empty override
        // swaps only the url's scheme and host; Fabric also throws IllegalArgumentException for a
        // null url or factory.
        this.url = endpoint != null ? endpoint : url;
        this.requestFactory = requestFactory;
    }

    /** Null when the server does not answer with settings. */
    public JSONObject a(y request) {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("build_version", request.j)
                .appendQueryParameter("display_version", request.i)
                .appendQueryParameter("source", Integer.toString(request.k))
                .appendQueryParameter("icon_hash", request.l)
                .appendQueryParameter("instance", request.h).build();
        try {
            HttpURLConnection connection = requestFactory.a(uri.toString());
            connection.setRequestProperty("X-Api-Key", request.a);
            connection.setRequestProperty("X-Device-Model", request.b);
            connection.setRequestProperty("X-Os-Build-Version", request.c);
            connection.setRequestProperty("X-Os-Display-Version", request.d);
            connection.setRequestProperty("X-Advertising-Id", request.e);
            connection.setRequestProperty("X-Installation-Id", request.f);
            connection.setRequestProperty("X-Android-Id", request.g);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            io.fabric.sdk.android.e.f().log(6, "Fabric", "Settings request failed: " + e);
            return null;
        }
    }
}
