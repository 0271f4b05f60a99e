// Stand-in for AMap's MarkerOptions: how a marker added to the map looks.
package com.amap.api.maps.model;

public final class MarkerOptions {
    boolean draggable;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float alpha = 1.0f;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The point of the image (fractions of its width and height) that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /** Opacity from 0 to 1; values outside are drawn clamped to that range. */
    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
