// Stand-in for Fabric's default logger (not served), under the name FabricBuilder imports it by
// (io.rollout.android.R$menu, a top-level class): writes to Android's log from INFO up.
package io.rollout.android;

import android.util.Log;

import io.fabric.sdk.android.Logger2;

public class R$menu implements Logger2 {
    public boolean isLoggable(int level) {
        return level >= Log.INFO;
    }

    public void log(int priority, String tag, String msg) {
        if (isLoggable(priority)) {
            Log.println(priority, tag, msg);
        }
    }
}
