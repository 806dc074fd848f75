/*
 * Pauses playback, copies the device name from the concurrent-streams event into the fragment's
 * deviceName field, and then shows the concurrent-streams error overlay, in that order.
 */
package com.oz.mobile.player;

import com.oz.mobile.event.OZConcurrentStreamsEvent;

class OZPlayerFragmentExo$1 implements Runnable {
    final  OZPlayerFragmentExo fragment;
    final OZConcurrentStreamsEvent event;


    OZPlayerFragmentExo$1(OZPlayerFragmentExo fragment, OZConcurrentStreamsEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        this.fragment.pauseVideo();
        this.fragment.deviceName = this.event.getDeviceName();
        this.fragment.showErrorOverlay("CONCURRENT_STREAMS_ERROR", Boolean.valueOf(false));
    }
}
