// Stand-in for Fabric's timing metric (not served), under the name InitializationTask imports it by
// (org.apmem.tools.layouts.d): times one step and logs how long it took.
package org.apmem.tools.layouts;

import android.os.SystemClock;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class d {
    private final String name;
    private final String category;
    private long start;

    public d(String name, String category) {
        this.name = name;
        this.category = category;
    }

    /** Starts the timer. */
    public synchronized void a() {
        start = SystemClock.elapsedRealtime();
    }

    /** Stops the timer and logs the time taken. */
    public synchronized void b() {
        long duration = SystemClock.elapsedRealtime() - start;
        Fabric.getLogger().log(Log.VERBOSE, category, name + " took " + duration + " ms");
    }
}
