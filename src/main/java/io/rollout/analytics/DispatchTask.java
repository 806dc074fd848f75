/*
 * Runs on the dispatcher's single worker thread. It sends the queued events only when the queue
 * holds at least maxEvents or flushInterval ms have passed since the last dispatch.
 */
package io.rollout.analytics;

final class DispatchTask implements Runnable {
    private EventsDispatcher dispatcher;

    DispatchTask(EventsDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void run() {
        try {
            // Example with maxEvents 100 and flushInterval 30000: a queue of 40 events triggers a
            // send only once 30000 ms have passed since lastDispatchTime.
            if (dispatcher.queue.size() >= dispatcher.maxEvents || System.currentTimeMillis() - dispatcher.lastDispatchTime.get() >= dispatcher.flushInterval) {
                dispatcher.backoffExecutor.execute(dispatcher.processor);
                // Restarting the timer after a send also resets lastDispatchTime, so the time
                // condition starts counting again from zero.
                dispatcher.reschedule();
            }

        } catch (Exception ex) {
            dispatcher.logger.error("Failed to dispatch analytics events", ex);
        }
    }
}
