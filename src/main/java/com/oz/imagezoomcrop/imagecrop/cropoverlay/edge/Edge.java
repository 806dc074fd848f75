package com.oz.imagezoomcrop.imagecrop.cropoverlay.edge;

/**
 * The four edges of the crop area. Each constant holds one coordinate, shared by everyone who
 * reads it.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public float getCoordinate() {
        return coordinate;
    }
}
