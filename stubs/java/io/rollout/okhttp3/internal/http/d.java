// Stand-in for Fabric's system time provider (not served), under the name the settings code a/g/q imports it by
// (io.rollout.okhttp3.internal.http.d).
package io.rollout.okhttp3.internal.http;

import io.fabric.sdk.android.a.b.q;

public class d implements q {
    public long a() {
        return System.currentTimeMillis();
    }
}
