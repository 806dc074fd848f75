// Stand-in for ExoPlayer r1's audio.AudioCapabilitiesReceiver.Listener (obfuscated as a.d; not served).
package com.google.android.exoplayer.a;

public interface d {
    void onAudioCapabilitiesChanged(a_2 audioCapabilities);
}
