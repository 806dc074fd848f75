// Stand-in for Fabric's beta settings data (io.fabric.sdk.android.a.g.b_2, not served): a field type of the
// settings v; nothing reads it.
package io.fabric.sdk.android.a.g;

public final class b_2 {
}
