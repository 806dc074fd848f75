/*
 * Stand-in for the Rollout SDK's archive used when there is no writable path: keeps nothing.
 */
package io.rollout.io;

public class NoArchive implements ArchiveStore {
    @Override
    public <T> T unarchiveObject(Archiver<T> archiver, String key) {
        return null;
    }

    @Override
    public <T> void archiveObject(T value, Archiver<T> archiver, String key) {
    }

    @Override
    public void removeArchivedObject(String key) {
    }
}
