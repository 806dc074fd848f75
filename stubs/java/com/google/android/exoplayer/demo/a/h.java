// Stand-in for the ExoPlayer r1 demo app's DemoPlayer.Listener (obfuscated as demo.a.h; not served). States:
// 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
package com.google.android.exoplayer.demo.a;

public interface h {
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
