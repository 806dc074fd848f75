// Stand-in for ExoPlayer r1's metadata.PrivMetadata (a PRIV ID3 frame), under the obfuscated name the player
// imports; not served.
package com.renriro.input.gallery;

public class ab {
    /** owner */
    public final String a;

    public ab(String owner) {
        a = owner;
    }
}
