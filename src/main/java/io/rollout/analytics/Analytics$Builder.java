package io.rollout.analytics;

import com.google.common.base.Preconditions;

import io.rollout.analytics.queue.SynchronizedQueue;
import io.rollout.analytics.serialization.AnalyticsEventJsonSerializer;
import io.rollout.logging.Logger2;

import java.util.concurrent.ExecutorService;

/**
 * Each setter overwrites the earlier value and returns this for chaining.
 */
public class Analytics$Builder {
    private SynchronizedQueue<AnalyticsEvent> queue;
    private ExecutorService executor;
    private EventsDispatcher dispatcher;
    private Logger2 logger;
    private AnalyticsEventJsonSerializer serializer;

    public Analytics$Builder() {
    }

    public Analytics$Builder withQueue(SynchronizedQueue<AnalyticsEvent> queue) {
        this.queue = queue;
        return this;
    }

    public Analytics$Builder withEventSerializer(AnalyticsEventJsonSerializer serializer) {
        this.serializer = serializer;
        return this;
    }

    public Analytics$Builder withEventSubmitExecutor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public Analytics$Builder withEventsDispatcher(EventsDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public Analytics$Builder withLogger(Logger2 logger) {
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
        // The trailing byte only selects Analytics' package constructor; its value is ignored.
        return new Analytics(this.queue, this.executor, this.dispatcher, this.serializer, this.logger, (byte) 0);
    }
}
