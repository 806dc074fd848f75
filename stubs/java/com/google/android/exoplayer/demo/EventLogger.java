// Stand-in for the ExoPlayer r1 demo app's EventLogger (not served): logs the stand-in player's states, errors and
// video size with the time since the session started.
package com.google.android.exoplayer.demo;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.demo.a.f;
import com.google.android.exoplayer.demo.a.g;
import com.google.android.exoplayer.demo.a.h;

public class EventLogger implements h, f, g {
    private static final String TAG = "EventLogger";

    private long sessionStartMs;

    /** startSession */
    public void a() {
        sessionStartMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    /** endSession */
    public void b() {
        Log.d(TAG, "end [" + time() + "]");
    }

    @Override public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Logs the state as its number, where ExoPlayer's demo logger logs a letter for it.
        Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + time() + "]", e);
    }

    @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
                + pixelWidthHeightRatio + "]");
    }

    private String time() {
        return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f);
    }
}
