/*
 * Keeps a live HLS playlist current by re-parsing it from its own URI every five seconds on a
 * background thread and copying the result into the playlist object given to the constructor while
 * holding that object's monitor. Progress and fetch timings are posted to the default EventBus as
 * system info events. Setting kill ends the loop at its next check.
 */
package com.oz.mobile.player;

import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSPlaylist;
import com.oz.mobile.event.OZSystemInfoEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Date;

public class OZPlayListFetchThread extends Thread {
    private static final int SLEEPTIME_LIVE_PLAYLIST = 5 * 1000;
    private static final String TAG = OZPlayListFetchThread.class.getSimpleName();
    public boolean kill = false;
    private OZHLSPlaylist freshPlaylist;
    private final Object playlistLock = new Object();

    public OZPlayListFetchThread(OZHLSPlaylist freshPlaylist) {
        this.freshPlaylist = freshPlaylist;
    }

    @Override
    public void run() {
        try {
            while (!kill) {
                Thread.sleep(SLEEPTIME_LIVE_PLAYLIST);
                // Checked again after sleeping so a kill set during the sleep skips the fetch.
                if (kill)
                    break;
                try {
                    EventBus.getDefault().post(new OZSystemInfoEvent("Playlist lock", "ON"));
                    // Updates the shared object in place via copy instead of reassigning the
                    // field.
                    synchronized (freshPlaylist) {
                        freshPlaylist.copy(getHLSPlaylist());
                    }
                    EventBus.getDefault().post(new OZSystemInfoEvent("Playlist lock", "OFF"));
                } catch (Exception e) {
                    // a failed refresh keeps the previous playlist; retry on next cycle
                }
            }
        } catch (Exception ex) {}
    }

    public OZHLSPlaylist getHLSPlaylist() throws IOException {
        Long tsLong1 = System.currentTimeMillis();
        OZHLSPlaylist oZHLSPlaylist = OZHLSParser.parsePlaylist(freshPlaylist.getUri());
        long elapsed = System.currentTimeMillis() - tsLong1;
        // Slow fetches, such as 3500 ms, post an extra over-limit event before the usual timing
        // event.
        if(elapsed > 3000){
            EventBus.getDefault().post(new OZSystemInfoEvent("Playlist response time exceeded limit. ", elapsed + " ms. " + new Date().toString()));
            String.format("Playlist response time exceed limit %1$s ms.", elapsed);
        }
        EventBus.getDefault().post(new OZSystemInfoEvent("Get playlist", elapsed + " ms. - " + new Date().toString()));
        return oZHLSPlaylist;
    }
}
