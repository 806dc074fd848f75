/*
 * Stand-in for the Rollout SDK's impression reporter interface (missing from the bundled copy).
 */
package io.rollout.client;

import io.rollout.flags.Impression;

public interface ClientReporter {
    void onImpression(Impression impression);
}
