/*
 * Moves a live stream to a progress value from 0 to 1000. It re-parses the HLS profiles, picks one
 * by connection type and loads that profile's playlist. It then turns the progress into a segment
 * offset, rewrites both stream URLs with that offset and calls onStreamReady.
 */
package com.oz.mobile.player;

import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSProfile;
import com.oz.mobile.util.OZNetworkMonitor;

import java.io.IOException;

class OZPlayerFragmentExo$10 implements Runnable {
    final  OZPlayerFragmentExo fragment;
    final int progress;

    OZPlayerFragmentExo$10(OZPlayerFragmentExo fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            this.fragment.profiles = OZHLSParser.parseProfiles(fragment.streamURL);
            // On Wi-Fi it takes the profile closest to 2500; on any other connection it takes the
            // one closest to 1000.
            OZHLSProfile profile = OZNetworkMonitor.isConnectedWifi(fragment.context) ? fragment.profiles.getClosest(2500) : fragment.profiles.getClosest(1000);
            this.fragment.currentPlaylist = OZHLSParser.parsePlaylist(profile.geturl());
        } catch(IOException e) {
        }

        // progress runs from 0 to 1000 across the available segments
        fragment.currentStartSegment = (int) (((double) ((fragment.currentSegmentCount - 1) * this.progress)) / 1000.0);
        // Example: with 10 segments, progress 500 gives start segment 4 and offset 6. Progress 0
        // gives offset 10, which the next line caps to 8.
        fragment.minusOffset = fragment.currentSegmentCount - fragment.currentStartSegment;
        fragment.minusOffset = fragment.minusOffset >= fragment.currentSegmentCount ? fragment.currentSegmentCount - 2 : fragment.minusOffset;
        fragment.streamURL = fragment.profileStream + "&offset=" + fragment.minusOffset;
        fragment.chromeCastStream = fragment.profileStream + "&offset=" + fragment.minusOffset;
        fragment.onStreamReady();
    }
}
