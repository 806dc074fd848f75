// Stand-in for Fabric's PriorityThreadPoolExecutor (io.fabric.sdk.android.services.concurrency, not served): the
// pool that runs the kits' initialisation tasks.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    private PriorityThreadPoolExecutor(int threads) {
        // Plain FIFO queue, unlike Fabric's pool, which orders waiting tasks by priority and
        // dependencies.
        super(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }

    /** One thread for each processor, and one more. */
    public static PriorityThreadPoolExecutor create() {
        return new PriorityThreadPoolExecutor(Runtime.getRuntime().availableProcessors() + 1);
    }
}
