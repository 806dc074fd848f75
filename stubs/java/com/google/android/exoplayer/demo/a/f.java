// Stand-in for the ExoPlayer r1 demo app's DemoPlayer.InfoListener (obfuscated as demo.a.f; not served): the
// stand-in player has no decoder, so it has no bitrate or load events to tell.
package com.google.android.exoplayer.demo.a;

public interface f {
}
