// Stand-in for Fabric's Kit under its obfuscated name (io.fabric.sdk.android.o, not served), as the settings
// code in a/g uses it; Kit implements it.
package io.fabric.sdk.android;

import android.content.Context;

public interface o {
    Context getContext();
}
