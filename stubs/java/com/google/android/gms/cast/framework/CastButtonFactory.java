// Stand-in for the Cast framework's CastButtonFactory (Google Cast, not served): a tap on a media route button
// starts a session with the stand-in Cast receiver, or ends the one running; a menu's route item is handed back as
// it is.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        final SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (sessionManager.getCurrentCastSession() == null) {
                    sessionManager.startSession();
                } else {
                    sessionManager.endCurrentSession(true);
                }
            }
        });
    }

    /**
     * Here the item is only looked up, giving null when absent; the Cast framework also attaches
     * the route selector and throws IllegalArgumentException when the item is missing.
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }
}
