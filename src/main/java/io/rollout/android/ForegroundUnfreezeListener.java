/*
 * Fetch callback held by the lifecycle handler. When a fetch completes, it unfreezes whatever was
 * frozen until foreground and runs client setup again.
 */
package io.rollout.android;

import io.rollout.android.client.FetchCallback;
import io.rollout.client.Client;
import io.rollout.client.Freeze;

final class ForegroundUnfreezeListener implements FetchCallback {

    private Rox rox;

    ForegroundUnfreezeListener(Rox rox) {
        this.rox = rox;
    }

    @Override
    public final void onComplete() {
        // The client stays null when Rox returned early because the API key was missing.
        if (rox.client != null) {
            Client client = rox.client;

            client.unfreeze(null, Freeze.UntilForeground);
            client.setup(false);
        }
    }
}
