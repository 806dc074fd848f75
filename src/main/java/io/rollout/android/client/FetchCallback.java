/*
 * Declares one no-argument hook, onComplete, that implementers run when they are notified.
 */
package io.rollout.android.client;

public interface FetchCallback {

    void onComplete();
}
