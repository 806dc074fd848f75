// Stand-in for the ExoPlayer r1 demo app's DemoPlayer.Id3MetadataListener (obfuscated as demo.a.e; not served).
package com.google.android.exoplayer.demo.a;

import java.util.Map;

public interface e {
    void onId3Metadata(Map<String, Object> metadata);
}
