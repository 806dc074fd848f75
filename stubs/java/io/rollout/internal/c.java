/*
 * Stand-in for the SDK's shaded Guava "Present" under its obfuscated name: a value held by
 * io.rollout.a.a.a.a.a_2 (the SDK's Optional).
 */
package io.rollout.internal;

public final class c<T> extends io.rollout.a.a.a.a.a_2<T> {
    private final T value;

    public c(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }
}
