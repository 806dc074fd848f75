/*
 * Pairs two Edge references, labelled primary and secondary, held as public mutable fields.
 */
package com.oz.imagezoomcrop.imagecrop.cropoverlay.edge;

public class EdgePair {

    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

}
