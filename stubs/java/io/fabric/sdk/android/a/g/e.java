// Stand-in for Fabric's app settings data (io.fabric.sdk.android.a.g.e, not served): a field type of the
// settings v; nothing reads it.
package io.fabric.sdk.android.a.g;

public final class e {
}
