// Stand-in for Fabric's current-time provider type (io.fabric.sdk.android.a.b.q, not served).
package io.fabric.sdk.android.a.b;

public interface q {
    /** Now, in milliseconds. */
    long a();
}
