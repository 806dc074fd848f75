/*
 * Plays clips back to back with two VideoViews that swap roles. One plays while the other waits
 * paused in a 100 by 100 box. When the playing view completes, the waiting view starts and the
 * finished one is shrunk and brought to the front. Six seconds later the finished view is reloaded
 * with the next URL and started, and its prepared listener turns that start into a pause. The
 * first flag lets only videoView1's initial prepare keep playing.
 */
package com.oz.mobile.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.oz.eon.footballtv.R;

public class OZTest extends Activity {

    VideoView videoView1;
    VideoView videoView2;

    private VideoView videoView3, videoView4;
    private boolean playing = false;
    private int videoIndex = 0;
    private String[] videoUrls = {
            "https://media.example/vod/clip-one/hi.m3u8",
            "https://media.example/vod/clip-two/hi.m3u8",
            "http://live.example/live/channel-one/800/playlist.m3u8?token=YOUR_TOKEN",
            "http://live.example/live/channel-two/400/playlist.m3u8?token=YOUR_TOKEN",
            "https://media.example/vod/clip-one/hi.m3u8",
            "https://media.example/vod/clip-two/hi.m3u8",
            "https://media.example/vod/clip-one/hi.m3u8",
            "https://media.example/vod/clip-two/hi.m3u8"
    };

    /**
     * videoIndex is reduced modulo 2 before use and then incremented, so calls return entries 0,
     * 1, 0, 1. After index 1 the field holds 2, which the next call folds back to 0.
     */
    final String getNextVideo() {
        videoIndex = videoIndex % 2;
        new StringBuilder("i=").append(videoIndex);
        return videoUrls[videoIndex++];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        videoView1 = (VideoView)findViewById(R.id.player1);
        videoView2 = (VideoView)findViewById(R.id.player2);

    }

    boolean first = true;

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so videoView1's first prepare after it plays instead of pausing.
        first = true;

        videoView1.setVideoURI(Uri.parse(getNextVideo()));
        videoView1.start();

        videoView2.setVideoURI(Uri.parse(getNextVideo()));
        videoView2.start();

        videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // videoView2 always pauses once prepared, so it plays only when videoView1's
                // completion listener starts it.
                videoView2.pause();
            }
        });

        videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Only the initial prepare keeps videoView1 playing and shrinks videoView2 to the
                // top-left 100 by 100 box. Later prepares follow reloads after completion and
                // pause it.
                if (first) {
                    first = false;
                    videoView1.start();
                    videoView2.layout(0, 0, 100, 100);
                }
                else {
                    videoView1.pause();
                }
            }
        });

        videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView2.start();
                videoView1.bringToFront();
                videoView1.layout(0, 0, 100, 100);
                videoView2.layout(0, 0, 200, 200);

                // The six-second wait runs on a separate thread so the UI thread is not blocked.
                // The reload is posted back with runOnUiThread because views must be changed on
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoView1.stopPlayback();
                                videoView1.setVideoURI(Uri.parse(getNextVideo()));
                                videoView1.start();
                            }
                        });

                    }
                }).start();
            }
        });

        videoView2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Mirrors videoView1's completion handler with the two views' roles swapped.
                videoView1.start();
                videoView2.bringToFront();
                videoView2.layout(0, 0, 100, 100);
                videoView1.layout(0, 0, 200, 200);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoView2.stopPlayback();
                                videoView2.setVideoURI(Uri.parse(getNextVideo()));
                                videoView2.start();
                            }
                        });

                    }
                }).start();
            }
        });
    }
}
