/*
 * Moves a live stream to its live edge. It sets the seekbar to 1000, the top of the 0 to 1000
 * progress range, labels the begin time LIVE and rebuilds the stream URL for progress 1000.
 */
package com.oz.mobile.player;

import com.oz.eon.footballtv.R;

class OZPlayerFragmentExo$PrepareStreamTask$1 implements Runnable {
    final  OZPlayerFragmentExo$PrepareStreamTask task;

    OZPlayerFragmentExo$PrepareStreamTask$1(OZPlayerFragmentExo$PrepareStreamTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.seekbar.setProgress(1000);
        this.task.fragment.aQuery.id(R.id.begintime).visible().text("LIVE");
        this.task.fragment.updateLiveStreamUrl(1000);
    }
}
