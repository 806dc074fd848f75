package io.rollout.android.client;

import android.arch.lifecycle.e;

import io.rollout.client.ClientReporter;
import io.rollout.flags.Impression;

/**
 * Client reporter that reads the impression when an external listener is set
 */

final class ImpressionHandler implements ClientReporter {

    private e listener;

    ImpressionHandler(e listener) {
        this.listener = listener;
    }

    @Override
    public final void onImpression(Impression impression) {
        // RoxOptions always installs this handler, so with no listener given every impression
        // stops here.
        if (this.listener == null) {
            return;
        }

        impression.getValue();
        impression.getExperiment();
    }

}
