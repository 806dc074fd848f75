// Stand-in for the ExoPlayer r1 demo app's HlsRendererBuilder (obfuscated as demo.a.k; not served): it reads the
// HLS playlist at the stream URL on a background thread; for a master playlist it counts the subtitle tracks, takes
// the first variant's resolution and reads that variant's media playlist. The duration is the sum of the segments'
// #EXTINF durations, unknown for a live playlist (no #EXT-X-ENDLIST).
package com.google.android.exoplayer.demo.a;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class k implements i {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private final String userAgent;
    private final String url;
    private volatile boolean canceled;

    /**
     * The context is unused here, while ExoPlayer's builder uses it to create its data sources.
     */
    public k(Context context, String userAgent, String url) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override public void buildRenderers(final c player) {
        canceled = false;
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    build(player);
                } catch (IOException | RuntimeException e) {
                    if (!canceled) {
                        player.onRenderersError(e);
                    }
                }
            }
        }, "HlsRendererBuilder").start();
    }

    @Override public void cancel() {
        canceled = true;
    }

    private void build(c player) throws IOException {
        String playlist = fetch(url);
        int textTracks = 0;
        int width = 0;
        int height = 0;
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            String variant = null;
            String[] lines = playlist.split("\r?\n");
            for (int n = 0; n < lines.length; n++) {
                String line = lines[n].trim();
                if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=SUBTITLES")) {
                    textTracks++;
                } else if (variant == null && line.startsWith("#EXT-X-STREAM-INF:")) {
                    Matcher resolution = RESOLUTION.matcher(line);
                    if (resolution.find()) {
                        width = Integer.parseInt(resolution.group(1));
                        height = Integer.parseInt(resolution.group(2));
                    }
                    while (++n < lines.length && (lines[n].trim().isEmpty() || lines[n].startsWith("#"))) {
                    }
                    if (n < lines.length) {
                        variant = lines[n].trim();
                    }
                }
            }
            if (variant == null) {
                throw new IOException("No variant stream in " + url);
            }
            playlist = fetch(new URL(new URL(url), variant).toString());
        }

        long duration = c.UNKNOWN_TIME;
        if (playlist.contains("#EXT-X-ENDLIST")) {
            double seconds = 0;
            for (String line : playlist.split("\r?\n")) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
            duration = (long) (seconds * 1000);
        }
        if (!canceled) {
            player.onRenderers(duration, textTracks, width, height);
        }
    }

    private String fetch(String playlistUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(playlistUrl).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            String text = out.toString("UTF-8");
            if (!text.startsWith("#EXTM3U")) {
                throw new IOException("Not an HLS playlist: " + playlistUrl);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }
}
