// Stand-in for ExoPlayer r1's util.DebugTextViewHelper (obfuscated as j.e; not served): shows the stand-in player's
// position in a text view, refreshed every second while started.
package com.google.android.exoplayer.j;

import android.widget.TextView;

import com.google.android.exoplayer.demo.a.c;

public final class e implements Runnable {
    private static final int REFRESH_INTERVAL_MS = 1000;

    private final c player;
    private final TextView textView;

    public e(c player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    /** start */
    public void a() {
        b();
        run();
    }

    /** stop */
    public void b() {
        textView.removeCallbacks(this);
    }

    @Override public void run() {
        // Shows only the position, while ExoPlayer's helper also shows quality, bandwidth and
        // decoder counters.
        textView.setText("ms(" + player.j() + ")");
        textView.postDelayed(this, REFRESH_INTERVAL_MS);
    }
}
