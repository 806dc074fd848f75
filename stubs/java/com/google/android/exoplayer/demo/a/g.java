// Stand-in for the ExoPlayer r1 demo app's DemoPlayer.InternalErrorListener (obfuscated as demo.a.g; not served):
// the stand-in player has no decoder, so it has no internal errors to tell.
package com.google.android.exoplayer.demo.a;

public interface g {
}
