// Stand-in for Fabric's prompt settings data (io.fabric.sdk.android.a.g.o, not served): a field type of the
// settings v; nothing reads it.
package io.fabric.sdk.android.a.g;

public final class o {
}
