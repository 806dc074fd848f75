package com.oz.hlsparser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OZHLSParserTest {

    @BeforeClass
    public static void startServer() throws IOException {
        MediaServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MediaServer.stop();
    }

    @Test
    public void masterPlaylistGivesProfilesInKbpsAndSubtitleTrack() throws IOException {
        OZHLSProfiles profiles = OZHLSParser.parseProfiles(MediaServer.BASE + "vod/master.m3u8?token=t1");

        assertEquals(2400, profiles.getBest().getBandwidth());
        assertEquals(400, profiles.getWorst().getBandwidth());
        assertEquals(2400, profiles.getClosest(2500).getBandwidth());
        assertEquals(MediaServer.BASE + "vod/1200.m3u8?profile=1200&token=t1", profiles.getClosest(1000).geturl());

        OZHLSSubtitleProfile subtitle = profiles.getSubtitle("IS");
        assertTrue(subtitle.isaDefault());
        List<OZHLSSubtitle> cues = OZHLSParser.parseSubtitles(subtitle.getUri());
        assertEquals(2, cues.size());
        assertEquals(500, cues.get(0).getSyncIn());
        assertEquals(4000, cues.get(0).getSyncOut());
        assertEquals("Live from the stadium", cues.get(0).getLine2());
        assertEquals(9250, cues.get(1).getSyncOut());
        assertEquals("Kick-off", cues.get(1).getLine1());
        assertEquals("", cues.get(1).getLine2());
    }

    @Test
    public void onDemandPlaylistGivesSegmentsDurationAndKey() throws Exception {
        OZHLSPlaylist playlist = OZHLSParser.parsePlaylist(
                OZHLSParser.parseProfiles(MediaServer.BASE + "vod/master.m3u8").getClosest(1000).geturl());

        assertFalse(playlist.isLive());
        assertEquals(5, playlist.getSegmentCount());
        assertEquals(50.0, playlist.getTotalDuration(), 0.001);
        assertFalse(playlist.getSegment(1).hasEncyptInfo());
        OZHLSSegment segment = playlist.getSegment(2);
        assertEquals(MediaServer.BASE + "vod/1200/2.ts", segment.getSegmentURI());
        assertEquals("000102030405060708090a0b0c0d0e0f", segment.getIV());
        assertEquals(0x47, decrypt(segment)[0]);
    }

    /**
     * A key tag without an IV leaves each segment's media sequence number as its IV.
     */
    @Test
    public void livePlaylistTakesIvFromMediaSequence() throws Exception {
        OZHLSPlaylist playlist = OZHLSParser.parsePlaylist(MediaServer.BASE + "live/400.m3u8?profile=400");

        assertTrue(playlist.isLive());
        assertEquals(4, playlist.getSegmentCount());
        OZHLSSegment segment = playlist.getSegment(3);
        long sequence = Long.parseLong(segment.getSegmentURI().replaceAll(".*/(\\d+)\\.ts$", "$1"));
        assertEquals(String.format("%032x", sequence), segment.getIV());
        assertEquals(0x47, decrypt(segment)[0]);
    }

    @Test(expected = IOException.class)
    public void missingPlaylistThrowsIOException() throws IOException {
        OZHLSParser.parsePlaylist(MediaServer.BASE + "vod/999.m3u8");
    }

    private static byte[] decrypt(OZHLSSegment segment) throws Exception {
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) Integer.parseInt(segment.getIV().substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(read(segment.getKeyuri()), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(read(segment.getSegmentURI()));
    }

    private static byte[] read(String url) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                bytes.write(chunk, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
