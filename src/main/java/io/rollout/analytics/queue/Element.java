package io.rollout.analytics.queue;

final class Element {
    /**
     * Position in file.
     */
    final long position;

    /**
     * The length of the data.
     */
    final int length;

    /**
     * Constructs a new element.
     *
     * @param position within file
     * @param length   of data
     */
    Element(long position, int length) {
        // The position is where the element's 4-byte length header starts. The data begins 4 bytes
        // later.
        this.position = position;
        this.length = length;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName()
                + "[position=" + position
                + ", length=" + length + "]";
    }

    static final Element EMPTY = new Element(0, 0);
}
