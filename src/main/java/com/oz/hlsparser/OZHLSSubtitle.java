/*
 * Holds one subtitle cue: two text lines plus sync-in and sync-out values. The constructor passes
 * every argument through its setter, so all four fields are set when it returns; toString prints
 * the timings before the text. Both lines may be null, and nothing here checks that sync-out comes
 * after sync-in.
 */
package com.oz.hlsparser;

public class OZHLSSubtitle {
    String line1;
    String line2;
    long syncIn;
    long syncOut;

    public OZHLSSubtitle(long syncIn, long syncOut, String line1, String line2) {
        setSyncIn(syncIn);
        setSyncOut(syncOut);
        setLine1(line1);
        setLine2(line2);
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public long getSyncIn() {
        return syncIn;
    }

    public void setSyncIn(long syncIn) {
        this.syncIn = syncIn;
    }

    public long getSyncOut() {
        return syncOut;
    }

    public void setSyncOut(long syncOut) {
        this.syncOut = syncOut;
    }

    @Override
    public String toString() {
        return "OZHLSSubtitle{" +
                "syncIn=" + syncIn +
                ", syncOut=" + syncOut +
                ", line1='" + line1 + '\'' +
                ", line2='" + line2 + '\'' +
                '}';
    }
}
