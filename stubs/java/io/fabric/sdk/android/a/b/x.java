// Stand-in for Fabric's IdManager under its obfuscated name (io.fabric.sdk.android.a.b.x, not served), as the
// settings code in a/g reads it; IdManager implements it.
package io.fabric.sdk.android.a.b;

public interface x {
    /** Installation id. */
    String b();

    /** App identifier. */
    String c();

    /** OS display version. */
    String d();

    /** OS build version. */
    String e();

    /** Device model. */
    String f();

    /** Installer package name. */
    String i();

    /** Advertising id. */
    String k();

    /** Android id. */
    String l();
}
