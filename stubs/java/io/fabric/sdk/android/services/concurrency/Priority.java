// Stand-in for Fabric's task priority (io.fabric.sdk.android.services.concurrency, not served).
package io.fabric.sdk.android.services.concurrency;

public enum Priority {
    /**
     * Only HIGH, unlike Fabric, whose Priority also has LOW, NORMAL and IMMEDIATE.
     */
    HIGH
}
