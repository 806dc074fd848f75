// Stand-in for the Cast framework's SessionManager (Google Cast, not served): sessions with a stand-in Cast receiver.
// There is none unless a run or a test puts one in reach with setReceiver; then a tap on the media route button
// starts a session with it (startSession) and a second tap ends it, and the listeners hear of both on the caller's
// thread, the main one.
package com.google.android.gms.cast.framework;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SessionManager {
    private final Set<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArraySet<>();
    private String receiverName;
    private CastSession currentSession;
    private int sessionCount;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener) {
        listeners.remove(listener);
    }

    /** Stand-in only: puts a Cast receiver with this name in reach; null takes it away and ends its session. */
    public void setReceiver(String name) {
        receiverName = name;
        if (name == null) {
            endCurrentSession(true);
        }
    }

    /** Stand-in only: choosing the receiver in the route dialog. False when none is in reach or one is in use. */
    public boolean startSession() {
        if (receiverName == null || currentSession != null) {
            return false;
        }
        CastSession session = new CastSession();
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarting(session);
        }
        currentSession = session;
        String sessionId = receiverName + "-" + (++sessionCount);
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarted(session, sessionId);
        }
        return true;
    }

    /**
     * stopCasting is ignored here; the Cast framework uses it to decide whether the receiver
     * application is stopped too.
     */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnding(session);
        }
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}
