/*
 * Backs the ByteQueue contract with a QueueFile stored at the given path, so queued data lives in
 * that file. Every operation is passed straight to the QueueFile, and this class adds no behaviour
 * of its own.
 */
package io.rollout.analytics.queue;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class PersistanceQueue implements ByteQueue {

    private ByteQueue queue;

    public PersistanceQueue(String file) throws IOException {
        File newFile = new File(file);
        // An IOException from building the QueueFile propagates out of the constructor, so no
        // instance is created.
        queue = new QueueFile.Builder(newFile).build();
    }

    @Override
    public void add(byte[] data) throws IOException {
        queue.add(data);
    }

    @Override
    public void remove(int n) throws IOException {
        queue.remove(n);
    }

    @Override
    public int size() {
        return queue.size();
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
