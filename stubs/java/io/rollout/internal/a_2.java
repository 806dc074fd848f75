/*
 * Stand-in for the SDK's shaded Guava "Absent" under its obfuscated name: the empty value of
 * io.rollout.a.a.a.a.a_2 (the SDK's Optional).
 */
package io.rollout.internal;

public final class a_2<T> extends io.rollout.a.a.a.a.a_2<T> {
    private static final a_2<Object> INSTANCE = new a_2<>();

    @SuppressWarnings("unchecked")
    public static <T> io.rollout.a.a.a.a.a_2<T> a() {
        return (a_2<T>) INSTANCE;
    }

    @Override
    public T get() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }

    @Override
    public boolean isPresent() {
        return false;
    }
}
