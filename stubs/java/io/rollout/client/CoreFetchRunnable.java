/*
 * Stand-in for the Rollout SDK's periodic fetch task (missing from the bundled copy).
 */
package io.rollout.client;

class CoreFetchRunnable implements Runnable {
    private final Core core;

    CoreFetchRunnable(Core core) {
        this.core = core;
    }

    @Override
    public void run() {
        core.getClient().setup(false);
    }
}
