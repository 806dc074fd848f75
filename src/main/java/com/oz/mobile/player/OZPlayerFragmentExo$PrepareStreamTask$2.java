/*
 * Resets the seekbar to 0, and skips the reset when the seekbar is still null.
 */
package com.oz.mobile.player;

class OZPlayerFragmentExo$PrepareStreamTask$2 implements Runnable {
    final  OZPlayerFragmentExo$PrepareStreamTask task;

    OZPlayerFragmentExo$PrepareStreamTask$2(OZPlayerFragmentExo$PrepareStreamTask task) {
        this.task = task;
    }

    @Override  // java.lang.Runnable
    public void run() {
        if(this.task.fragment.seekbar != null) {
            this.task.fragment.seekbar.setProgress(0);
        }
    }
}
