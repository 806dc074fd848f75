/*
 * Stand-in for the Rollout SDK's archiver interface (missing from the bundled copy): turns a value
 * into a map of plain values for an ArchiveStore, and back.
 */
package io.rollout.io;

import java.util.Map;

public interface Archiver<T> {
    Map<String, Object> toMap(T value);

    T fromMap(Map<String, Object> map);
}
