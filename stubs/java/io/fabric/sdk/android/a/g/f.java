// Stand-in for Fabric's analytics settings data (io.fabric.sdk.android.a.g.f, not served): a field type of the
// settings v; nothing reads it.
package io.fabric.sdk.android.a.g;

public final class f {
}
