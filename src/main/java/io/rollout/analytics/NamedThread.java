/*
 * A Thread named with the given prefix plus a JVM-wide counter that starts at 1, for example
 * "RO-analytics-dispatcher1".
 */
package io.rollout.analytics;

import java.util.concurrent.atomic.AtomicInteger;

final class NamedThread extends Thread {
    private static final AtomicInteger threadCount = new AtomicInteger(1);

    public NamedThread(Runnable target, String name) {
        super(target, name + threadCount.getAndIncrement());
    }

    @Override
    public final void run() {
        super.run();
    }
}
