/*
 * Stand-in for the Rollout SDK's file-backed event queue (missing from the bundled copy; the
 * bundled ElementIterator reads its internals). Layout: a 16-byte header (position of the first
 * element, element count), then the elements one after another, each a 4-byte length and its
 * bytes. Removing from the head moves the first position on; once empty the file is cut back to
 * the header.
 */
package io.rollout.analytics.queue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

public class QueueFile implements ByteQueue {
    private static final int HEADER_LENGTH = 16;

    private final RandomAccessFile raf;
    Element first;
    int elementCount;
    int modCount;
    boolean closed;
    private long end;

    public static class Builder {
        private final File file;

        public Builder(File file) {
            this.file = file;
        }

        public QueueFile build() throws IOException {
            return new QueueFile(new RandomAccessFile(file, "rw"));
        }
    }

    private QueueFile(RandomAccessFile raf) throws IOException {
        this.raf = raf;
        if (raf.length() < HEADER_LENGTH) {
            reset();
            return;
        }
        raf.seek(0);
        long firstPosition = raf.readLong();
        elementCount = raf.readInt();
        first = elementCount == 0 ? Element.EMPTY : elementAt(firstPosition);
        end = elementCount == 0 ? HEADER_LENGTH : firstPosition;
        for (int i = 0; i < elementCount; i++) {
            end += 4L + elementAt(end).length;
        }
    }

    Element elementAt(long position) throws IOException {
        raf.seek(position);
        return new Element(position, raf.readInt());
    }

    /** Elements never wrap around in this layout. */
    long wrapPosition(long position) {
        return position;
    }

    void readBytes(long position, byte[] buffer, int count) throws IOException {
        raf.seek(position);
        raf.readFully(buffer, 0, count);
    }

    boolean isEmpty() {
        return elementCount == 0;
    }

    @Override
    public synchronized void add(byte[] data) throws IOException {
        raf.seek(end);
        raf.writeInt(data.length);
        raf.write(data);
        if (elementCount == 0) {
            first = new Element(end, data.length);
        }
        end += 4L + data.length;
        elementCount++;
        writeHeader();
    }

    /** Removes the head element. */
    void remove() throws IOException {
        remove(1);
    }

    @Override
    public synchronized void remove(int n) throws IOException {
        if (n > elementCount) {
            throw new IllegalArgumentException("Cannot remove more elements (" + n + ") than present (" + elementCount + ")");
        }
        if (n == elementCount) {
            clear();
            return;
        }
        long position = first.position;
        for (int i = 0; i < n; i++) {
            position += 4L + elementAt(position).length;
        }
        elementCount -= n;
        first = elementAt(position);
        writeHeader();
    }

    @Override
    public synchronized int size() {
        return elementCount;
    }

    @Override
    public synchronized void clear() throws IOException {
        reset();
    }

    @Override
    public Iterator<byte[]> iterator() {
        return new ElementIterator(this);
    }

    private void reset() throws IOException {
        elementCount = 0;
        first = Element.EMPTY;
        end = HEADER_LENGTH;
        raf.setLength(HEADER_LENGTH);
        writeHeader();
    }

    private void writeHeader() throws IOException {
        modCount++;
        raf.seek(0);
        raf.writeLong(first == Element.EMPTY ? HEADER_LENGTH : first.position);
        raf.writeInt(elementCount);
        raf.writeInt(0);
    }
}
