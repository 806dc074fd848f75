// Stand-in for Fabric's ActivityStateListener (io.fabric.sdk.android, not served): the activity events that
// ActivityLifecycleForwarder hands on.
package io.fabric.sdk.android;

import android.app.Activity;

public interface ActivityStateListener {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);
}
