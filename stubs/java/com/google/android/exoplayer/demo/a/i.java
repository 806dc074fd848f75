// Stand-in for the ExoPlayer r1 demo app's DemoPlayer.RendererBuilder (obfuscated as demo.a.i; not served): it
// reads the stream for the stand-in player and answers with c.onRenderers or c.onRenderersError.
package com.google.android.exoplayer.demo.a;

public interface i {
    void buildRenderers(c player);

    void cancel();
}
