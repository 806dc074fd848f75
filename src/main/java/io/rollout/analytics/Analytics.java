/*
 * Accepts analytics events and hands each one to a task on the given executor, so report returns
 * once the task is queued. The nested builder collects five collaborators: queue, executor,
 * dispatcher, JSON serializer and logger. build() checks them and constructs the instance. The
 * non-executor fields are package-visible, so code in this package, such as the task given this
 * instance, can read them.
 */
package io.rollout.analytics;

import io.rollout.analytics.queue.SynchronizedQueue;
import io.rollout.analytics.serialization.AnalyticsEventJsonSerializer;
import io.rollout.logging.Logger2;

import java.util.concurrent.ExecutorService;
import com.google.common.base.Preconditions;

public class Analytics {

    final Logger2 logger;
    private final ExecutorService executor;
    final EventsDispatcher dispatcher;
    final AnalyticsEventJsonSerializer serializer;
    final SynchronizedQueue<AnalyticsEvent> queue;

    /**
     * Package-private entry used by Builder.build; the byte argument is ignored and only selects
     * this overload, which forwards to the private constructor.
     */
    Analytics(SynchronizedQueue queue, ExecutorService executor, EventsDispatcher dispatcher, AnalyticsEventJsonSerializer serializer, Logger2 logger, byte unused) {
        this(queue, executor, dispatcher, serializer, logger);
    }

    /**
     * Stores the collaborators without checks, because Builder.build performs the null checks.
     */
    private Analytics(SynchronizedQueue<AnalyticsEvent> queue, ExecutorService executor, EventsDispatcher dispatcher, AnalyticsEventJsonSerializer serializer, Logger2 logger) {
        this.queue = queue;
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.serializer = serializer;
        this.logger = logger;
    }

    /**
     * The Future returned by submit is dropped, so any exception thrown by the task never reaches
     * this caller. A rejected submission throws RejectedExecutionException here.
     */
    public void report(AnalyticsEvent event) {
        executor.submit(new SaveEventTask(this, event));
    }

    /**
     * Each setter overwrites any earlier value and returns this builder, so calls can be chained
     * in any order.
     */
    public static class Builder {
        private SynchronizedQueue<AnalyticsEvent> queue;
        private ExecutorService executor;
        private EventsDispatcher dispatcher;
        private Logger2 logger;
        private AnalyticsEventJsonSerializer serializer;

        public Builder() {
        }

        public Builder withQueue(SynchronizedQueue<AnalyticsEvent> queue) {
            this.queue = queue;
            return this;
        }

        public Builder withEventSerializer(AnalyticsEventJsonSerializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder withEventSubmitExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder withEventsDispatcher(EventsDispatcher dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public Builder withLogger(Logger2 logger) {
            this.logger = logger;
            return this;
        }

        /**
         * All five dependencies must be set. Each is checked against null with its own message before
         * Analytics is constructed.
         */
        public Analytics build() {
            Preconditions.checkNotNull(this.queue, "Queue can't be null");
            Preconditions.checkNotNull(this.logger, "Logger can't be null");
            Preconditions.checkNotNull(this.executor, "Executor can't be null");
            Preconditions.checkNotNull(this.dispatcher, "Events dispatcher can\'t be null");
            Preconditions.checkNotNull(this.serializer, "Serializer can\'t be null");
            return new Analytics(this.queue, this.executor, this.dispatcher, this.serializer, this.logger, (byte) 0);
        }
    }
}
