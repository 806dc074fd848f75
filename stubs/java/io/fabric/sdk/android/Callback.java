// Stand-in for Fabric's Callback (io.fabric.sdk.android, not served): what the kits and Fabric report when
// their initialisation ends.
package io.fabric.sdk.android;

public interface Callback<T> {
    /** Ignores both outcomes. */
    Callback NO_OP = new Callback() {
        public void onSuccess() {
        }

        public void onFailure(Exception ex) {
        }
    };

    void onSuccess();

    void onFailure(Exception ex);
}
