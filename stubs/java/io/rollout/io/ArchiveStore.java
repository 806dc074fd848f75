/*
 * Stand-in for the Rollout SDK's archive store interface (missing from the bundled copy).
 */
package io.rollout.io;

public interface ArchiveStore {
    <T> T unarchiveObject(Archiver<T> archiver, String key);

    <T> void archiveObject(T value, Archiver<T> archiver, String key);

    void removeArchivedObject(String key);
}
