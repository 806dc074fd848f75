// Stand-in for ExoPlayer r1's metadata.TxxxMetadata (a TXXX ID3 frame), under the obfuscated name the player
// imports; not served, and not the supertooltips library.
package com.nhaarman.supertooltips;

public class a_2 {
    /** description */
    public final String a;
    /** value */
    public final String b;

    public a_2(String description, String value) {
        a = description;
        b = value;
    }
}
