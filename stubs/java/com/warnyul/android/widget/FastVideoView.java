/*
 * Stand-in for com.warnyul.android.widget.FastVideoView (fast-video-view, not served by any
 * registry here): the platform VideoView, with the member names the app calls on it (setting the
 * video and its completion, error and prepared listeners).
 */
package com.warnyul.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.Map;

/**
 * Extends the platform's SurfaceView-based VideoView here, whereas the fast-video-view library
 * draws into a TextureView.
 */
public class FastVideoView extends VideoView {

    public FastVideoView(Context context) {
        super(context);
    }

    public FastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** setVideoURI with request headers. */
    public void a(Uri uri, Map<String, String> headers) {
        if (headers == null) {
            setVideoURI(uri);
        } else {
            setVideoURI(uri, headers);
        }
    }

    /** setOnCompletionListener */
    public void a(MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(listener);
    }

    /** setOnErrorListener */
    public void a(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }

    /** setOnPreparedListener */
    public void a(MediaPlayer.OnPreparedListener listener) {
        setOnPreparedListener(listener);
    }
}
