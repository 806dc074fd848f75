/*
 * Adapts Android activity lifecycle events to an ActivityStateListener. The platform calls each
 * method on this forwarder. Created, started, resumed, paused and stopped events are passed on
 * with just the activity, and save-state and destroyed events are ignored.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    private CallbackRegistry registry;
    private ActivityStateListener listener;


    ActivityLifecycleForwarder(CallbackRegistry callbackRegistry, ActivityStateListener onStateChange) {
        this.registry = callbackRegistry;
        this.listener = onStateChange;
    }

    /**
     * The saved-state Bundle is not forwarded, so the listener only ever sees the activity.
     */
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.listener.onActivityCreated(activity);
    }

    public final void onActivityStarted(Activity activity) {
        this.listener.onActivityStarted(activity);
    }

    public final void onActivityResumed(Activity activity) {
        this.listener.onActivityResumed(activity);
    }

    public final void onActivityPaused(Activity activity) {
        this.listener.onActivityPaused(activity);
    }

    public final void onActivityStopped(Activity activity) {
        this.listener.onActivityStopped(activity);
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityDestroyed(Activity activity) {
    }
}
