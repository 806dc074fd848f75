/*
 * Keeps one static mute flag for moments, starting as muted, that is shared across the whole
 * process.
 */
package com.oz.mobile.data;

public class OZDataStore2 {

    private static boolean momentsAreMuted = true;

    public static boolean isMomentsAreMuted() {
        return momentsAreMuted;
    }

    public static void setMomentsAreMuted(boolean momentsAreMuted) {
        OZDataStore2.momentsAreMuted = momentsAreMuted;
    }
}
