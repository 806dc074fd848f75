// Stand-in for Fabric's HTTP request factory (io.fabric.sdk.android.a.e.n, not served): opens the connections
// of the settings call.
package io.fabric.sdk.android.a.e;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface n {
    HttpURLConnection a(String url) throws IOException;
}
