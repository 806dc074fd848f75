package io.rollout.analytics;

import io.rollout.analytics.queue.SynchronizedQueue;
import io.rollout.analytics.serialization.AnalyticsEventJsonSerializer;
import io.rollout.logging.Logger2;

import java.util.concurrent.ExecutorService;

public class Analytics {

    final Logger2 logger;
    private final ExecutorService executor;
    final EventsDispatcher dispatcher;
    final AnalyticsEventJsonSerializer serializer;
    final SynchronizedQueue<AnalyticsEvent> queue;

    /**
     * The byte argument only selects this package-visible constructor; its value is ignored.
     */
    Analytics(SynchronizedQueue queue, ExecutorService executor, EventsDispatcher dispatcher, AnalyticsEventJsonSerializer serializer, Logger2 logger, byte unused) {
        this(queue, executor, dispatcher, serializer, logger);
    }

    private Analytics(SynchronizedQueue<AnalyticsEvent> queue, ExecutorService executor, EventsDispatcher dispatcher, AnalyticsEventJsonSerializer serializer, Logger2 logger) {
        this.queue = queue;
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.serializer = serializer;
        this.logger = logger;
    }

    /**
     * Returns at once and discards the Future. Exceptions thrown while saving never reach the
     * caller.
     */
    public void report(AnalyticsEvent event) {
        executor.submit(new SaveEventTask(this, event));
    }
}
