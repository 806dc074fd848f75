// Stand-in for the ExoPlayer r1 demo app's DemoPlayer (here under its obfuscated name demo.a.c; ExoPlayer is not
// served): it decodes and draws nothing. Its renderer builder reads the stream's playlists; it reports its states to
// its listeners on the main thread (preparing, ready, ended) and keeps the position by the clock and the duration
// the media playlist gives (unknown for a live one).
package com.google.android.exoplayer.demo.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.MediaController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    /**
     * Buffering (3) is never entered here, so listeners go from preparing straight to ready.
     * ExoPlayer's player reports buffering whenever it waits for data.
     */
    private static final int STATE_READY = 4;
    private static final int STATE_ENDED = 5;
    private static final int TYPE_TEXT = 2;
    static final long UNKNOWN_TIME = -1;

    private final i rendererBuilder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<h> listeners = new CopyOnWriteArrayList<>();
    private final MediaController.MediaPlayerControl playerControl = new PlayerControl();

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    // elapsedRealtime() at which the clock last started, or -1 while it stands
    private long clockStartedAt = -1;
    private int textTrackCount;

    private final Runnable endOfStream = new Runnable() {
        @Override public void run() {
            setState(STATE_ENDED);
        }
    };

    public c(i rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    /** addListener */
    public void a(h listener) {
        listeners.add(listener);
    }

    // With no decoder there are no captions, ID3 frames, bitrates or internal errors, so these listeners are not kept.

    /** setCaptionListener */
    public void a(d listener) {
    }

    /** setMetadataListener */
    public void a(e listener) {
    }

    /** setInfoListener */
    public void a(f listener) {
    }

    /** setInternalErrorListener */
    public void a(g listener) {
    }

    /** prepare: the renderer builder reads the playlists and answers with onRenderers or onRenderersError. */
    public void e() {
        if (state != STATE_IDLE || released) {
            return;
        }
        setState(STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the renderer builder, from any thread, with what the playlists say. */
    void onRenderers(final long durationMs, final int textTrackCount, final int width, final int height) {
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (released || state != STATE_PREPARING) {
                    return;
                }
                c.this.durationMs = durationMs;
                c.this.textTrackCount = textTrackCount;
                if (width > 0 && height > 0) {
                    for (h listener : listeners) {
                        listener.onVideoSizeChanged(width, height, 0, 1f);
                    }
                }
                setState(STATE_READY);
            }
        });
    }

    /** Called by the renderer builder, from any thread, when the playlists cannot be read. */
    void onRenderersError(final Exception error) {
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (released) {
                    return;
                }
                for (h listener : listeners) {
                    listener.onError(error);
                }
                setState(STATE_IDLE);
            }
        });
    }

    /** release */
    public void f() {
        positionMs = j();
        released = true;
        rendererBuilder.cancel();
        mainHandler.removeCallbacks(endOfStream);
        clockStartedAt = -1;
        state = STATE_IDLE;
    }

    // No video is drawn, so the surface and the backgrounded flag change nothing.

    /** setSurface */
    public void a(Surface surface) {
    }

    /** blockingClearSurface */
    public void c() {
    }

    /** setBackgrounded */
    public void a(boolean backgrounded) {
    }

    /** setPlayWhenReady */
    public void b(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            changed();
        }
    }

    /** seekTo */
    public void a(long positionMs) {
        clockStartedAt = -1;
        this.positionMs = Math.max(0, durationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, durationMs));
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        } else {
            runClock();
        }
    }

    /** getCurrentPosition */
    public long j() {
        long position = positionMs;
        if (clockStartedAt >= 0) {
            position += SystemClock.elapsedRealtime() - clockStartedAt;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    /** getPlayerControl */
    public MediaController.MediaPlayerControl b() {
        return playerControl;
    }

    /** getTrackCount: only the text tracks that the master playlist lists are known. */
    public int a(int type) {
        return type == TYPE_TEXT ? textTrackCount : 0;
    }

    /** setSelectedTrack: no captions are decoded, so the choice changes nothing here. */
    public void a(int type, int index) {
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            changed();
        }
    }

    /** Restarts or stops the clock and tells the listeners, on the main thread, of the new state. */
    private void changed() {
        runClock();
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (released) {
                    return;
                }
                for (h listener : listeners) {
                    listener.onStateChanged(playWhenReady, state);
                }
            }
        });
    }

    private void runClock() {
        positionMs = j();
        clockStartedAt = -1;
        mainHandler.removeCallbacks(endOfStream);
        if (playWhenReady && state == STATE_READY && !released) {
            clockStartedAt = SystemClock.elapsedRealtime();
            if (durationMs != UNKNOWN_TIME) {
                // The end comes only from this timer for the remaining time, not from the stream
                // running out as in ExoPlayer. A live stream with unknown duration therefore never
                // ends.
                mainHandler.postDelayed(endOfStream, durationMs - positionMs);
            }
        }
    }

    private class PlayerControl implements MediaController.MediaPlayerControl {
        @Override public void start() {
            b(true);
        }

        @Override public void pause() {
            b(false);
        }

        @Override public int getDuration() {
            return durationMs == UNKNOWN_TIME ? 0 : (int) durationMs;
        }

        @Override public int getCurrentPosition() {
            return (int) j();
        }

        @Override public void seekTo(int position) {
            a((long) position);
        }

        @Override public boolean isPlaying() {
            return playWhenReady;
        }

        @Override public int getBufferPercentage() {
            // Always 0, unlike ExoPlayer's PlayerControl, which reports how much is buffered.
            return 0;
        }

        @Override public boolean canPause() {
            return true;
        }

        @Override public boolean canSeekBackward() {
            return true;
        }

        @Override public boolean canSeekForward() {
            return true;
        }

        @Override public int getAudioSessionId() {
            return 0;
        }
    }
}
