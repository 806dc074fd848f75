// Stand-in for ExoPlayer r1's metadata.GeobMetadata (a GEOB ID3 frame), under the obfuscated name the player
// imports; not served.
package com.renriro.input.gallery;

public class z {
    /** mimeType */
    public final String a;
    /** filename */
    public final String b;
    /** description */
    public final String c;

    public z(String mimeType, String filename, String description) {
        a = mimeType;
        b = filename;
        c = description;
    }
}
