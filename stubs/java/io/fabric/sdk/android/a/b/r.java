// Stand-in for Fabric's delivery mechanism (io.fabric.sdk.android.a.b.r, not served): how the app came to the
// device, told by its installer.
package io.fabric.sdk.android.a.b;

public enum r {
    DEVELOPER(1), APP_STORE(2);

    private final int id;

    r(int id) {
        this.id = id;
    }

    /** An app with no installer was put on the device by its developer. */
    public static r a(String installerPackageName) {
        return installerPackageName == null ? DEVELOPER : APP_STORE;
    }

    public int a() {
        return id;
    }
}
