/*
 * Guards a ByteQueue with one monitor so that adds, removals, size checks, peeks and resets do not
 * interleave across threads. peek decodes up to n entries from the head without consuming them,
 * discarding any entry that fails to parse.
 */
package io.rollout.analytics.queue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.rollout.analytics.serialization.JsonSerializer;
import io.rollout.logging.Logger2;
import org.json.JSONException;

public class SynchronizedQueue<T> {

    private final ByteQueue queue;
    private final Object lock;
    private Logger2 logger;

    public SynchronizedQueue(ByteQueue queue, Logger2 logger) {
        this.queue = queue;
        // The queue object itself is the lock, so outside code that synchronizes on this instance
        // is excluded too.
        this.lock = this;
        this.logger = logger;
    }

    public void add(byte[] data) throws IOException {
        synchronized (lock) {
            queue.add(data);
        }
    }

    public int size() {
        synchronized (lock) {
            return queue.size();
        }
    }

    public void remove(int n) throws IOException {
        synchronized (lock) {
            queue.remove(n);
        }
    }

    public List<T> peek(JsonSerializer<T> serializer, int n) {
        synchronized (lock) {
            List<T> entities = new ArrayList<>();
            Iterator<byte[]> iterator = queue.iterator();
            // Entries that are removed after failing to parse do not count toward n, so scanning
            // continues past them.
            while (iterator.hasNext() && entities.size() < n) {
                try {
                    entities.add(serializer.fromJson(iterator.next()));
                } catch (JSONException e) {
                    logger.error("Failed to parse event from queue", e);
                    // With an ElementIterator this succeeds only when the bad entry is the head;
                    // otherwise it throws UnsupportedOperationException.
                    iterator.remove();
                }
            }
            return entities;
        }
    }

    public void reset() {
        synchronized (lock) {
            try {
                queue.clear();
            } catch (IOException e) {
                logger.error("Failed to reset the analytics queue", e);
            }
        }
    }
}
