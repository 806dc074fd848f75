/*
 * Plays an on-demand HLS stream from MediaServer through OZStreamer and checks the bytes it hands
 * to the player output. The listener only counts down a latch in onStreamReady, and feeding is
 * started with startFeedingMediaplayer only after that signal. The output is then polled until it
 * holds the expected length, after which the streamer is shut down and the bytes are checked.
 */
package com.oz.mobile.player;

import com.oz.hlsparser.OZHLSPlaylist;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OZStreamerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MediaServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MediaServer.stop();
    }

    /**
     * The on-demand stream's 1200 kbit/s profile (closest to 1000) has 5 segments of 28200 bytes, the last 3
     * AES-128 encrypted: the player stream gets them all decrypted, each 188-byte packet opening with its sync
     * byte.
     */
    @Test
    public void encryptedPlaylistIsDeliveredDecrypted() throws Exception {
        final CountDownLatch ready = new CountDownLatch(1);
        // 28200 bytes are exactly 150 packets of 188 bytes, so the packet check below walks whole
        // packets and ends at the last one.
        final int expected = 5 * 28200;
        final ByteArrayOutputStream player = new ByteArrayOutputStream();
        OZStreamer streamer = new OZStreamer(MediaServer.BASE + "vod/master.m3u8", new OZOnStreamEventListener() {
            @Override public void onCurrentPlaylist(OZHLSPlaylist playlist) {
            }

            @Override public void newBackground(String fileBoxImagePathName) {
            }

            @Override public void updateInformation(String key, String information) {
            }

            @Override public void onStreamReady() {
                ready.countDown();
            }
        }, -1, null);
        streamer.setMediaplayerOutputStream(player);
        streamer.start();
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        streamer.startFeedingMediaplayer();
        // This waits at most 100 times for 100 ms, about 10 s; a stream that stays short fails on
        // the length assertion instead of hanging.
        for (int i = 0; i < 100 && player.size() < expected; i++) {
            Thread.sleep(100);
        }
        streamer.shutdown();

        byte[] bytes = player.toByteArray();
        assertEquals(expected, bytes.length);
        for (int i = 0; i < bytes.length; i += 188) {
            assertEquals("packet at " + i, 0x47, bytes[i]);
        }
    }
}
