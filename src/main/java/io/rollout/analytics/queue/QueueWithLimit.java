/*
 * Wraps another ByteQueue and caps its length by evicting the oldest entry whenever an add would
 * exceed the limit. All other operations pass straight through.
 */
package io.rollout.analytics.queue;

import java.io.IOException;
import java.util.Iterator;

public class QueueWithLimit implements ByteQueue {

    private ByteQueue queue;
    private int limit;

    public QueueWithLimit(ByteQueue queue, int limit) {
        this.queue = queue;
        this.limit = limit;
    }

    @Override
    public void add(byte[] data) throws IOException {
        // With limit 3 and three items queued, the head is dropped first, leaving two, and the add
        // brings the count back to three.
        if (queue.size() == limit) {
            queue.remove(1);
        }
        queue.add(data);
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public void remove(int n) throws IOException {
        queue.remove(n);
    }

    @Override
    public Iterator<byte[]> iterator() {
        return queue.iterator();
    }

    @Override
    public void clear() throws IOException {
        queue.clear();
    }
}
