/*
 * Keeps queued byte arrays in an in-memory linked list, so contents last only as long as the
 * object. Items are appended at the tail, removed from the head and iterated oldest first.
 */
package io.rollout.analytics.queue;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class MemoryQueue implements ByteQueue {

    private final LinkedList<byte[]> items;

    public MemoryQueue() {
        this.items = new LinkedList<>();
    }

    @Override
    public void add(byte[] data) throws IOException {
        items.add(data);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void remove(int n) throws IOException {
        // Each pass drops the current head; asking for more items than are present makes
        // LinkedList.remove() throw NoSuchElementException.
        for (int i = 0; i < n; i++)
            items.remove();
    }

    @Override
    public Iterator<byte[]> iterator() {
        return items.iterator();
    }

    @Override
    public void clear() throws IOException {
        items.clear();
    }
}
