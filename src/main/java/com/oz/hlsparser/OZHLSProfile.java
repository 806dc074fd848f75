/*
 * Immutable pair that OZHLSParser.parseProfiles builds with the bandwidth already divided down to
 * kbit/s and the variant URL already made absolute.
 */
package com.oz.hlsparser;

/**
 * One variant stream of a master playlist: its bandwidth in kbit/s and the URL of its media
 * playlist.
 */
public class OZHLSProfile {
    private final int bandwidth;
    private final String url;

    OZHLSProfile(int bandwidth, String url) {
        this.bandwidth = bandwidth;
        this.url = url;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    /**
     * Returns the variant URL, already resolved against the master playlist's URL.
     */
    public String geturl() {
        return url;
    }

    @Override
    public String toString() {
        return "OZHLSProfile{" +
                "bandwidth=" + bandwidth +
                ", url='" + url + '\'' +
                '}';
    }
}
