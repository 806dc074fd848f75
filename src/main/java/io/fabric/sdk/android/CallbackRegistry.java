/*
 * Registers listeners with the Application by wrapping each one in an ActivityLifecycleForwarder.
 * Every wrapper is kept in a set so that unregister can detach all of them in one pass.
 */
package io.fabric.sdk.android;

import android.app.Application;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class CallbackRegistry {
    final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet();
    final Application application;

    CallbackRegistry(Application application) {
        this.application = application;
    }

    public final boolean register(ActivityStateListener listener) {
        if (application == null) {
            return false;
        }

        // Each call makes a new wrapper, so registering the same listener twice attaches two
        // wrappers and it receives every event twice.
        ActivityLifecycleForwarder callback = new ActivityLifecycleForwarder(this, listener);
        application.registerActivityLifecycleCallbacks(callback);
        callbacks.add(callback);
        return true;
    }

    public final void unregister() {
        Iterator<Application.ActivityLifecycleCallbacks> it = callbacks.iterator();
        while (it.hasNext()) {
            application.unregisterActivityLifecycleCallbacks(it.next());
        }
    }
}
