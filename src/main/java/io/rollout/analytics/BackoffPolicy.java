package io.rollout.analytics;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Retry settings read through getters. The constructor checks nothing; the range checks live in
 * BackoffPolicy$Builder.build, so same-package callers that call the constructor directly skip
 * them.
 */
public class BackoffPolicy<T> {
    /**
     * 60000 ms, used as the builder's default initial wait.
     */
    public static final long DEFAULT_WAIT_TIME_IN_MS = TimeUnit.MINUTES.toMillis(1);

    private final long initialWaitTime;
    private final double multiplier;
    private final double randomFactor;
    private final int maxRetries;
    private final T defaultValue;
    private Set<Class<? extends Exception>> exceptions;

    /**
     * Arguments are stored as given, including the exceptions set reference.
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
}
