/*
 * Wraps a CallbackRegistry so callers can hook activity lifecycle events on API level 14 and up.
 * Below that level there is no registry, so register returns false and unregister does nothing.
 */
package io.fabric.sdk.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class ActivityLifecycleManager {
    private final Application application;
    private CallbackRegistry registry;

    public ActivityLifecycleManager(Context context) {
        // Throws ClassCastException if the application context is not an Application.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 14) {
            registry = new CallbackRegistry(application);
        }
    }

    public final boolean register(ActivityStateListener onStateChange) {
        return registry != null && registry.register(onStateChange);
    }

    public final void unregister() {
        if (registry != null) {
            registry.unregister();
        }
    }

}
