/*
 * Its fields are package-private so OZHLSParser.parsePlaylist can fill them directly. Outside the
 * package the playlist is read through getters, and copy replaces all four fields with those of
 * another playlist, building the new segment list before assigning it.
 */
package com.oz.hlsparser;

import java.util.ArrayList;

/**
 * A media playlist: its own URL, its segments in order, their summed duration in seconds, and
 * whether it is live (no EXT-X-ENDLIST, so it is fetched again for new segments).
 */
public class OZHLSPlaylist {
    String uri;
    /**
     * Stays true until the parser meets EXT-X-ENDLIST.
     */
    boolean live = true;
    double totalDuration;
    ArrayList<OZHLSSegment> segments = new ArrayList<>();

    /**
     * Takes over another playlist's contents; the segment list is replaced, not changed, so a
     * reader still holding the old list is not disturbed.
     */
    public void copy(OZHLSPlaylist other) {
        ArrayList<OZHLSSegment> list = new ArrayList<>();
        for (OZHLSSegment segment : other.segments) {
            list.add(new OZHLSSegment(segment));
        }
        uri = other.uri;
        live = other.live;
        totalDuration = other.totalDuration;
        segments = list;
    }

    public String getUri() {
        return uri;
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public OZHLSSegment getSegment(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getSegmentCount() - 1.
        return segments.get(index);
    }

    public boolean isLive() {
        return live;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    @Override
    public String toString() {
        return "OZHLSPlaylist{" +
                "uri='" + uri + '\'' +
                ", live=" + live +
                ", totalDuration=" + totalDuration +
                ", segments=" + segments +
                '}';
    }
}
