/*
 * Runs a task repeatedly under a BackoffPolicy, sleeping between attempts with randomized
 * exponential waits. Returns the task's first result, or the policy's default value.
 */
package io.rollout.analytics;

import io.rollout.logging.Logging;

public class BackoffExecutor<T> {

    private BackoffPolicy<T> policy;

    public BackoffExecutor(BackoffPolicy<T> policy) {
        this.policy = policy;
    }

    public T execute(Task<T> task) throws InterruptedException {

        int attempt = 1;

        // Runs at most getMaxRetries() + 1 attempts; for example, 20 retries allows 21 tries.
        for (; attempt <= policy.getMaxRetries() + 1; attempt++) {
            Logging.getLogger().debug("Backoff operation try " + attempt);

            try {
                return task.apply();
            } catch (Exception e) {
                Logging.getLogger().debug("Backoff operation failed try " + attempt + ":" + e.getMessage());

                // Only exceptions whose exact class is listed are retried; any other exception
                // ends the loop with the default value.
                if (policy.getExceptions().contains(e.getClass())) {
                    final double initialWaitTime = (double) policy.getInitialWaitTime() *
                            Math.pow(policy.getMultiplier(), attempt);
                    final double randomBias = initialWaitTime * policy.getRandomFactor();
                    // Picks a wait between base - bias and base + bias. For example, initial 100,
                    // multiplier 2, attempt 1 and factor 0.5 give 200 ± 100, so 100 to 299 ms.
                    final int waitTime = (int) ((initialWaitTime) - randomBias +
                            Math.random() * ((initialWaitTime) + randomBias - (initialWaitTime -
                                    randomBias)));

                    Thread.sleep(waitTime);
                } else {
                    return policy.getDefaultValue();
                }
            }
        }

        return policy.getDefaultValue();
    }
}
