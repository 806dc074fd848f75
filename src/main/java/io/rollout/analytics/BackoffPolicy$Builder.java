package io.rollout.analytics;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

/**
 * Defaults are 60000 ms wait, multiplier 2.0, randomFactor 0.5 and 10 retries. These already meet
 * the first four conditions in build. defaultValue starts null, so it must be given through
 * withDefaultValue.
 */
public class BackoffPolicy$Builder<T> {
    private long initialWaitTime = BackoffPolicy.DEFAULT_WAIT_TIME_IN_MS;
    private double multiplier = 2.0;
    private double randomFactor = 0.5;
    private int maxRetries = 10;
    private T defaultValue;
    private Set<Class<? extends Exception>> exceptions = new HashSet<Class<? extends Exception>>();

    public BackoffPolicy$Builder<T> withInitialWaitTime(final long initialWaitTime) {
        this.initialWaitTime = initialWaitTime;
        return this;
    }

    public BackoffPolicy$Builder<T> withMaxRetries(final int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public BackoffPolicy$Builder<T> withDefaultValue(final T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * The rules, as the messages state: wait > 0, retries >= 0 (0 allowed), multiplier > 1,
     * randomFactor strictly between 0 and 1, and a non-null defaultValue.
     */
    public BackoffPolicy<T> build() {
        Preconditions.checkArgument(initialWaitTime > 0, "initialWaitTime should be > 0");
        Preconditions.checkArgument(maxRetries >= 0, "maxRetries should be >= 0");
        Preconditions.checkArgument(multiplier > 1, "multiplier should be > 1");
        Preconditions.checkArgument(randomFactor > 0 && randomFactor < 1, "randomFactor should be > 0 && < 1");
        Preconditions.checkNotNull(defaultValue, "defaultValue can't be null");


        return new BackoffPolicy<T>(initialWaitTime, multiplier, randomFactor, maxRetries, defaultValue, exceptions);
    }
}
