// Stand-in for Fabric's API key reader (io.fabric.sdk.android.a.b.j, not served): the key is the manifest's
// io.fabric.ApiKey meta-data.
package io.fabric.sdk.android.a.b;

import android.content.Context;

public class j {
    /** Null when the manifest has none. */
    public String a(Context context) {
        return l.meta(context, "io.fabric.ApiKey");
    }
}
