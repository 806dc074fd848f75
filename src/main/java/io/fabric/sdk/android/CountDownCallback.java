/*
 * Counts kit completions with a latch sized to the given count. When the count reaches zero, it
 * marks the Fabric instance initialized and fires that instance's initialization callback. Any
 * single failure is passed on to the callback at once.
 */
package io.fabric.sdk.android;

import java.util.concurrent.CountDownLatch;

final class CountDownCallback implements Callback {

    private CountDownLatch latch;
    private Fabric fabric;
    private int remaining;

    CountDownCallback(Fabric fabric, int remaining) {
        this.fabric = fabric;
        this.remaining = remaining;
        this.latch = new CountDownLatch(remaining);
    }

    public final void onSuccess() {
        this.latch.countDown();
        // Reports success once every kit has finished
        if (this.latch.getCount() == 0) {
            this.fabric.initialized.set(true);
            this.fabric.initializationCallback.onSuccess();
        }
    }

    public final void onFailure(Exception ex) {
        this.fabric.initializationCallback.onFailure(ex);
    }
}
