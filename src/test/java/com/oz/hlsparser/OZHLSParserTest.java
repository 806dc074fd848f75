/*
 * Checks the HLS parser against a local MediaServer, which is started once before the tests and
 * stopped after them. A master playlist's profile list leads to a media playlist, whose live flag
 * and total duration are checked. A live playlist's segment IV is checked against the segment's
 * sequence number. A playlist the server lacks must fail with IOException.
 */
package com.oz.hlsparser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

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

    /**
     * An on-demand playlist sums its segments' durations (the player's seek bar); a key tag without
     * an IV leaves each segment's media sequence number as its IV.
     */
    @Test
    public void onDemandPlaylistGivesItsDurationAndLivePlaylistTakesIvFromMediaSequence() throws Exception {
        OZHLSPlaylist onDemand = OZHLSParser.parsePlaylist(
                OZHLSParser.parseProfiles(MediaServer.BASE + "vod/master.m3u8").getClosest(1000).geturl());
        assertFalse(onDemand.isLive());
        assertEquals(50.0, onDemand.getTotalDuration(), 0.001);

        OZHLSPlaylist live = OZHLSParser.parsePlaylist(MediaServer.BASE + "live/400.m3u8?profile=400");
        assertTrue(live.isLive());
        OZHLSSegment segment = live.getSegment(3);
        // The sequence number is cut from the segment file name, so a URI ending in /17.ts gives
        // 17. The expected IV is that number as 32 zero-padded hex digits: 17 becomes 30 zeros
        // followed by 11.
        long sequence = Long.parseLong(segment.getSegmentURI().replaceAll(".*/(\\d+)\\.ts$", "$1"));
        assertEquals(String.format("%032x", sequence), segment.getIV());
    }

    @Test(expected = IOException.class)
    public void missingPlaylistThrowsIOException() throws IOException {
        OZHLSParser.parsePlaylist(MediaServer.BASE + "vod/999.m3u8");
    }
}
