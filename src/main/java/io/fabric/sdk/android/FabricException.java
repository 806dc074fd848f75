/*
 * An unchecked exception that carries a message; InitializationTask uses it to report a cancelled
 * kit initialization.
 */
package io.fabric.sdk.android;

public final class FabricException extends RuntimeException {
    public FabricException(String detailMessage) {
        super(detailMessage);
    }
}
