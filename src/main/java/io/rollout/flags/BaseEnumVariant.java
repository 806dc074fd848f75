/*
 * Holds a string variant that subclasses assign, exposed unchanged through getRawVariant.
 */
package io.rollout.flags;

public abstract class BaseEnumVariant<T extends Enum<T>> {

    protected BaseVariant rawVariant;

    protected BaseEnumVariant() {}

    public BaseVariant getRawVariant() {
        return rawVariant;
    }
}
