/*
 * Where playback runs: LOCAL on the device, REMOTE on a remote player.
 */
package com.oz.mobile.player;

public enum OZPlayerFragmentExo$PlaybackLocation {
    LOCAL,
    REMOTE;

}
