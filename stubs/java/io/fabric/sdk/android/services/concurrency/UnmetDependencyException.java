// Stand-in for Fabric's UnmetDependencyException (io.fabric.sdk.android.services.concurrency, not served): a kit
// that cannot start because another kit it needs is missing. Unchecked, as InitializationTask rethrows it.
package io.fabric.sdk.android.services.concurrency;

public class UnmetDependencyException extends RuntimeException {
    public UnmetDependencyException(String detailMessage) {
        super(detailMessage);
    }
}
