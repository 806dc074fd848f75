// Stand-in for the Cast framework's SessionManager (Google Cast, not served): there is no Cast device here, so no
// session ever starts.
package com.google.android.gms.cast.framework;

public class SessionManager {
    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }
}
