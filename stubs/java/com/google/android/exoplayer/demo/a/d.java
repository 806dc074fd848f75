// Stand-in for the ExoPlayer r1 demo app's DemoPlayer.CaptionListener (obfuscated as demo.a.d; not served).
package com.google.android.exoplayer.demo.a;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

public interface d {
    void onCues(List<Cue> cues);
}
