/*
 * Callbacks delivering the current HLS playlist, a background image path, keyed information text,
 * and stream readiness.
 */
package com.oz.mobile.player;

import com.oz.hlsparser.OZHLSPlaylist;

public interface OZOnStreamEventListener {
    void onCurrentPlaylist(OZHLSPlaylist playlist);

    void newBackground(String fileBoxImagePathName);

    void updateInformation(String key, String information);

    void onStreamReady();
}
