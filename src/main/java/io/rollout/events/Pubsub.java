/*
 * Dispatches values to listeners grouped by event name. Publishing calls every listener registered
 * under that name, on the caller's thread, and does nothing for a name with no listeners. Each
 * name's listeners live in a copy-on-write set, so adding the same listener object twice keeps one
 * entry, and a publish can iterate while another thread adds.
 */
package io.rollout.events;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class Pubsub<T> {
    private Map<String, Set<EventListener<T>>> listenersByEvent = new ConcurrentHashMap<>();

    public void publish(String eventName, T value) {
        Set<EventListener<T>> listeners = listenersByEvent.get(eventName);
        if (listeners != null && listeners.size() >= 0) {
            for (EventListener<T> l : listeners) {
                l.onEventReceived(value);
            }
        }
    }

    public void addListener(String eventName, EventListener<T> listener) {
        Set<EventListener<T>> listeners = listenersByEvent.get(eventName);
        if (listeners == null) {
            // The second lookup inside the lock stops two threads that both saw null from each
            // creating a set, where the later put would drop the listener added to the earlier
            // set.
            synchronized (this) {
                listeners = listenersByEvent.get(eventName);
                if (listeners == null) {
                    listeners = new CopyOnWriteArraySet<>();
                    listenersByEvent.put(eventName, listeners);
                }
            }
        }
        listeners.add(listener);
    }
}
