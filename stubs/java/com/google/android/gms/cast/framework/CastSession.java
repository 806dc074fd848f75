// Stand-in for the Cast framework's CastSession (Google Cast, not served): a session with the stand-in Cast
// receiver, whose media the session's RemoteMediaClient holds.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
