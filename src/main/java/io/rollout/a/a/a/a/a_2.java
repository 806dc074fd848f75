/*
 * Abstract optional-value type whose subclasses report whether a value is present and return it
 * from get.
 */
package io.rollout.a.a.a.a;

import io.rollout.internal.c;

import java.io.Serializable;

public abstract class a_2<T> implements Serializable {

    public static <T> a_2<T> absent() {
        return io.rollout.internal.a_2.a();
    }

    public static <T> a_2<T> of(T value) {
        // A null argument throws NullPointerException, so an empty value must come from absent()
        // instead.
        if(value != null) {
            return new c<>(value);
        } else {
            throw new NullPointerException();
        }
    }

    protected a_2() {
    }

    public abstract T get();

    public abstract boolean isPresent();
}
