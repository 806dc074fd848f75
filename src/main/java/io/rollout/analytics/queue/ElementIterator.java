/*
 * Walks the elements of a QueueFile in order, starting at the head element's position and
 * returning each element's bytes. Every step checks that the file is open and that its modCount
 * still matches the value captured at construction, so any change made outside this iterator fails
 * fast. Removal is delegated to the file and allowed only for the head, after which the iterator
 * adopts the file's new state.
 */
package io.rollout.analytics.queue;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of the queue.
 */
final class ElementIterator implements Iterator<byte[]> {

    private QueueFile file;
    private int index;
    private long position;

    /**
     * When read, ensures data wasn't modified during iteration.
     */
    private int expectedModCount;

    ElementIterator(QueueFile queueFile) {
        file = queueFile;
        index = 0;
        position = queueFile.first.position;
        expectedModCount = queueFile.modCount;
    }

    private void checkForModification() {
        if (file.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final boolean hasNext() {
        if (file.closed) {
            throw new IllegalStateException("closed");
        }
        checkForModification();

        return index != file.elementCount;
    }

    @Override
    public final byte[] next() {
        return readElement();
    }

    private byte[] readElement() {
        if (file.closed) {
            throw new IllegalStateException("closed");
        }
        checkForModification();

        if (file.isEmpty()) {
            throw new NoSuchElementException();
        }
        if (index >= file.elementCount) {
            throw new NoSuchElementException();
        }

        try {
            // Element at position 100 with length 10: data is read from 104, and the next element
            // starts at 114, both passed through wrapPosition.
            Element current = file.elementAt(position);
            byte[] buffer = new byte[current.length];

            // skip the 4-byte length header
            position = file.wrapPosition(current.position + 4L);
            file.readBytes(position, buffer, buffer.length);

            position = file.wrapPosition(current.position + 4L + current.length);
            index++;
            return buffer;
        } catch (IOException e) {
            throw new RuntimeException("todo: throw a proper error", e);
        }

    }

    public final void remove() {
        checkForModification();
        if (file.isEmpty()) {
            throw new NoSuchElementException();
        }
        // index is 1 only right after the first next(), so the element just returned is the
        // current head.
        if (index != 1) {
            throw new UnsupportedOperationException("Removal is only permitted from the head.");
        }

        try {
            file.remove();
        } catch (IOException e) {
            throw new RuntimeException("todo: throw a proper error", e);
        }
        // Taking the new modCount and stepping index back keeps later hasNext and next calls
        // consistent with the shortened queue.
        expectedModCount = file.modCount;
        index--;
    }
}
