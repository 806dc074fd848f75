/*
 * Decides when queued analytics events are sent. dispatch() is called after each saved event and
 * on a timer. It submits a DispatchTask to a one-thread executor, so threshold checks run one at a
 * time in submission order. When a check fires, the processor goes to backoffExecutor, and
 * reschedule both restarts the periodic timer and stamps lastDispatchTime.
 */
package io.rollout.analytics;

import io.rollout.analytics.queue.SynchronizedQueue;
import io.rollout.logging.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class EventsDispatcher {
    final Task<Boolean> processor;
    final SynchronizedQueue<AnalyticsEvent> queue;
    final int maxEvents;
    final long flushInterval;
    final Logger2 logger;
    final BackoffExecutor<Boolean> backoffExecutor;
    final AtomicLong lastDispatchTime;
    private final ScheduledExecutorService scheduler;
    /**
     * The executor has one thread and an unbounded queue, so submissions are not turned away for
     * lack of space and checks never overlap.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            1, // core threads
            1, // max threads
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("RO-analytics-dispatcher")
    );
    /**
     * Holds the current periodic job, which each reschedule replaces.
     */
    private ScheduledFuture<?> scheduledTask;

    public EventsDispatcher(Task<Boolean> processor, SynchronizedQueue<AnalyticsEvent> queue, int maxEvents, long flushInterval, BackoffExecutor<Boolean> backoffExecutor, Logger2 logger) {
        this.processor = processor;
        this.queue = queue;
        this.maxEvents = maxEvents;
        this.flushInterval = flushInterval;
        this.logger = logger;
        this.backoffExecutor = backoffExecutor;
        this.lastDispatchTime = new AtomicLong(System.currentTimeMillis());
        this.scheduler = Executors.newScheduledThreadPool(1);
        // Starts the timer at construction, so the first periodic check comes flushInterval ms
        // later.
        reschedule();
    }

    public void dispatch() {
        executor.submit(new DispatchTask(this));
    }

    final void reschedule() {
        if (scheduledTask != null) {
            // Cancelling the old job first keeps only one periodic job alive; skipping it would
            // add another timer on each reschedule.
            scheduledTask.cancel(true);
        }
        // With a fixed delay, each run starts flushInterval ms after the previous one ends. For
        // example, with 30000 the job runs at about 30 s, 60 s and so on after scheduling.
        scheduledTask = scheduler.scheduleWithFixedDelay(new PeriodicDispatchTask(this), flushInterval, flushInterval, TimeUnit.MILLISECONDS);
        lastDispatchTime.set(System.currentTimeMillis());
    }
}
