/*
 * Serializes one event, appends the bytes to the analytics queue, then asks the dispatcher to
 * check its thresholds. Adding comes first so the count check sees the new event; on any failure
 * the event is not queued and the error is logged.
 */
package io.rollout.analytics;

final class SaveEventTask implements Runnable {
    private Analytics analytics;
    private AnalyticsEvent event;

    SaveEventTask(Analytics analytics, AnalyticsEvent event) {
        this.analytics = analytics;
        this.event = event;
    }

    public final void run() {
        try {
            byte[] bytes = analytics.serializer.toBytes(event);
            analytics.queue.add(bytes);
            analytics.dispatcher.dispatch();
        } catch (Exception ex) {
            analytics.logger.error("Failed to save event to queue", ex);
        }
    }
}
