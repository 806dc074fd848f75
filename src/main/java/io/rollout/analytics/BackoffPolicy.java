/*
 * Holds one set of retry settings: a first wait, a growth multiplier, a random factor, a retry
 * limit, a fallback value and a set of exception classes. Builder starts from defaults (one
 * minute, 2.0, 0.5, 10 retries, empty exception set) and has setters only for the wait, the retry
 * limit and the fallback value. Its build step checks the ranges and then hands its values to the
 * package-private constructor.
 */
package io.rollout.analytics;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import com.google.common.base.Preconditions;
import java.util.HashSet;

/**
 * Retry settings read through getters. The constructor checks nothing; the range checks live in
 * Builder.build, so same-package callers that call the constructor directly skip
 * them.
 */
public class BackoffPolicy<T> {
    /**
     * TimeUnit.MINUTES.toMillis(1) gives 60000 ms, the Builder's starting initial wait.
     */
    public static final long DEFAULT_WAIT_TIME_IN_MS = TimeUnit.MINUTES.toMillis(1);

    private final long initialWaitTime;
    private final double multiplier;
    private final double randomFactor;
    private final int maxRetries;
    private final T defaultValue;
    /**
     * Holds the set instance it is given, which on the Builder path is the Builder's own HashSet;
     * getExceptions returns that same reference.
     */
    private Set<Class<? extends Exception>> exceptions;

    /**
     * Stores every argument as given; a direct caller can pass zero waits, a null default value or
     * a null set.
     */
    BackoffPolicy(long initialWaitTime, double multiplier, double randomFactor, int maxRetries, T defaultValue, Set<Class<? extends Exception>> exceptions) {
        this.initialWaitTime = initialWaitTime;
        this.multiplier = multiplier;
        this.randomFactor = randomFactor;
        this.maxRetries = maxRetries;
        this.defaultValue = defaultValue;
        this.exceptions = exceptions;
    }

    public Set<Class<? extends Exception>> getExceptions() {
        return exceptions;
    }

    public long getInitialWaitTime() {
        return initialWaitTime;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public double getRandomFactor() {
        return randomFactor;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public static class Builder<T> {
        private long initialWaitTime = BackoffPolicy.DEFAULT_WAIT_TIME_IN_MS;
        private double multiplier = 2.0;
        private double randomFactor = 0.5;
        private int maxRetries = 10;
        private T defaultValue;
        private Set<Class<? extends Exception>> exceptions = new HashSet<Class<? extends Exception>>();

        public Builder<T> withInitialWaitTime(final long initialWaitTime) {
            this.initialWaitTime = initialWaitTime;
            return this;
        }

        public Builder<T> withMaxRetries(final int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder<T> withDefaultValue(final T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        /**
         * With Builder defaults the range checks pass (60000 > 0, 10 >= 0, 2.0 > 1, 0 < 0.5 < 1),
         * but defaultValue starts null, so build throws NullPointerException unless
         * withDefaultValue was called. A failed range check throws IllegalArgumentException.
         * withMaxRetries(0) is accepted, while withInitialWaitTime(0) is rejected.
         */
        public BackoffPolicy<T> build() {
            Preconditions.checkArgument(initialWaitTime > 0, "initialWaitTime should be > 0");
            Preconditions.checkArgument(maxRetries >= 0, "maxRetries should be >= 0");
            Preconditions.checkArgument(multiplier > 1, "multiplier should be > 1");
            // Both bounds are exclusive, so 0.0 and 1.0 are each rejected.
            Preconditions.checkArgument(randomFactor > 0 && randomFactor < 1, "randomFactor should be > 0 && < 1");
            Preconditions.checkNotNull(defaultValue, "defaultValue can't be null");


            return new BackoffPolicy<T>(initialWaitTime, multiplier, randomFactor, maxRetries, defaultValue, exceptions);
        }
    }
}
