/*
 * Makes one send attempt, run as a Task by the backoff executor. It peeks up to 1000 events from
 * the queue without removing them and sends them through the client. It removes them only after
 * send reports success, so unsent events stay queued for a later attempt. apply always returns
 * true when it completes; exceptions thrown by send propagate out of it.
 */
package io.rollout.analytics;

import io.rollout.analytics.queue.SynchronizedQueue;
import io.rollout.analytics.serialization.AnalyticsEventJsonSerializer;
import io.rollout.logging.Logger2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class EventsProcessor implements Task<Boolean> {

    private final AnalyticsClient client;
    private final SynchronizedQueue<AnalyticsEvent> queue;
    private final Logger2 logger;
    private final AnalyticsEventJsonSerializer serializer;

    public EventsProcessor(AnalyticsClient client,
                           SynchronizedQueue<AnalyticsEvent> queue,
                           AnalyticsEventJsonSerializer serializer,
                           Logger2 logger) {
        this.client = client;
        this.queue = queue;
        this.logger = logger;
        this.serializer = serializer;
    }

    @Override
    public Boolean apply() throws Exception {
        List<AnalyticsEvent> events = peekEvents();

        // An empty batch skips the send. A false result from send leaves the queue untouched.
        if (events.size() > 0 && client.send(events)) {
            try {
                // Drops from the queue the same count that was peeked.
                queue.remove(events.size());
            } catch (IOException ex) {
                logger.error("Failed to remove analytics events from queue", ex);
            }
        }

        return true;
    }

    private List<AnalyticsEvent> peekEvents() {
        try {
            return queue.peek(serializer, 1000);
        } catch (RuntimeException ex) {
            // If reading from the queue throws a RuntimeException, the queue is reset and an empty
            // batch is returned, so this round sends nothing.
            queue.reset();
            return Collections.emptyList();
        }
    }
}
