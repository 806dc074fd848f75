// Stand-in for the Cast framework's CastContext (Google Cast, not served): the app's one Cast context, with its
// session manager (no session until a receiver is put in reach).
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    /**
     * Reads no options provider here, unlike the Cast framework's CastContext.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
