/*
 * Defines a FIFO queue of byte arrays that can be added to, trimmed from the head, sized, cleared
 * and iterated.
 */
package io.rollout.analytics.queue;

import java.io.IOException;

public interface ByteQueue extends Iterable<byte[]> {
    void add(byte[] data) throws IOException;

    void remove(int n) throws IOException;

    int size();

    void clear() throws IOException;
}
