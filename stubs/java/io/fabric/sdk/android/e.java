// Stand-in for Fabric under its obfuscated name (io.fabric.sdk.android.e, not served), as the settings code in
// a/g uses it; Fabric extends it.
package io.fabric.sdk.android;

public abstract class e {
    /** The logger of Fabric. */
    public static Logger2 f() {
        return Fabric.getLogger();
    }
}
