// Stand-in for ExoPlayer r1's text.Cue (not served): one caption's text.
package com.google.android.exoplayer.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
