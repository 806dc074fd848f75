/*
 * Holds one media segment's URI and its encryption details: method, key URI and IV. The setters
 * fill these fields one at a time, and the copy constructor duplicates all four references so a
 * copy can then be changed without touching the source.
 */
package com.oz.hlsparser;

public class OZHLSSegment {
    private String segmentURI;
    private String method;
    private String keyuri;
    private String IV;

    public OZHLSSegment(OZHLSSegment other) {
        this.segmentURI = other.segmentURI;
        this.method = other.method;
        this.keyuri = other.keyuri;
        this.IV = other.IV;
    }

    public OZHLSSegment() {

    }

    public void setSegmentURI(String segmentURI) {
        this.segmentURI = segmentURI;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setKeyUri(String keyuri) {
        this.keyuri = keyuri;
    }

    public void setIV(String IV) {
        this.IV = IV;
    }

    @Override
    public String toString() {
        // The trailing newline puts each segment on its own line when a list of segments is
        // printed.
        return "OZHLSSegment{" +
                "segmentURI='" + segmentURI + '\'' +
                ", method='" + method + '\'' +
                ", keyuri='" + keyuri + '\'' +
                ", IV='" + IV + '\'' +
                '}' + "\n";
    }

    public String getKeyuri() {
        return keyuri;
    }

    /**
     * Only the key URI decides this; a segment with a method or IV but no key URI reports false.
     */
    public boolean hasEncyptInfo() {
        return keyuri != null;
    }

    public String getIV() {
        return IV;
    }

    public String getSegmentURI() {
        return segmentURI;
    }
}
