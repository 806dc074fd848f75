// Stand-in for the Cast framework's RemoteMediaClient (Google Cast, not served): the media loaded on the stand-in
// Cast receiver; after a load the receiver's metadata and status updates reach the listeners on the main thread.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;

    public RemoteMediaClient() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns nothing and ignores autoplay and playPosition here; the Cast framework's load
     * returns a PendingResult and starts play from that position.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        for (Listener listener : listeners) {
            listener.onSendingRemoteMediaRequest();
        }
        this.mediaInfo = mediaInfo;
        mainHandler.post(new Runnable() {
            @Override public void run() {
                for (Listener listener : listeners) {
                    listener.onMetadataUpdated();
                    listener.onStatusUpdated();
                }
            }
        });
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        default void onAdBreakStatusUpdated() {
        }
    }
}
