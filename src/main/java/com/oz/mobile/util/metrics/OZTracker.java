/*
 * Writes one error-level log line for each failed playback; the start location comes from the
 * shared OZTrackerEvent, so it must be set before playback for the record to name it.
 */
package com.oz.mobile.util.metrics;

import android.util.Log;

import com.oz.api.data.Channel;
import com.oz.api.data.Video;

/**
 * The app's playback records.
 */
public class OZTracker {
    private static final String TAG = "OZTracker";

    /**
     * Records a failed playback with the video, its channel and where it was started from.
     */
    public static void trackPlayBackError(Video video, Channel channel) {
        // A null video or channel prints "-" in its place instead of throwing.
        Log.e(TAG, "Playback error: video " + (video == null ? "-" : video.getId() + " \"" + video.getTitle() + "\"")
                + ", channel " + (channel == null ? "-" : channel.getId() + " \"" + channel.getName() + "\"")
                + ", from " + OZTrackerEvent.getInstance().getContext());
    }
}
