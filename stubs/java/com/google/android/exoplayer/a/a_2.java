// Stand-in for ExoPlayer r1's audio.AudioCapabilities (obfuscated as a.a_2; not served): no receiver reports audio
// capabilities here, so the type is only compared.
package com.google.android.exoplayer.a;

/**
 * Has no encoding or channel-count queries, unlike ExoPlayer's AudioCapabilities.
 */
public final class a_2 {
}
