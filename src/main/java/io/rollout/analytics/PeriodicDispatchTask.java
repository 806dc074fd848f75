/*
 * The timer job scheduled by reschedule; it only queues a threshold check through dispatch and
 * never sends itself.
 */
package io.rollout.analytics;

final class PeriodicDispatchTask implements Runnable {
    private EventsDispatcher dispatcher;

    PeriodicDispatchTask(EventsDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void run() {
        dispatcher.dispatch();
    }
}
