// Stand-in for Fabric's session settings data (io.fabric.sdk.android.a.g.p, not served): a field type of the
// settings v; nothing reads it.
package io.fabric.sdk.android.a.g;

public final class p {
}
