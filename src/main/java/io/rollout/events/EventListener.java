/*
 * Callback that receives each value published for an event name.
 */
package io.rollout.events;

public interface EventListener<E> {
    void onEventReceived(E value);
}
