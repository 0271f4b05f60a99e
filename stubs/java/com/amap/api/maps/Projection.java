// Stand-in for AMap's Projection: screen pixel <-> coordinate, by Web-Mercator math on the camera and the view size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    /** Pixel width of the whole world at zoom 0. */
    static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /** Longitude as a fraction (0..1) of the world's width, west to east. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction (0..1) of the world's height, north to south. */
    static double worldY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0;
    }

    static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    private static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng target = map.camera.target;
        double size = worldSize(map.camera.zoom);
        double x = (worldX(latLng.longitude) - worldX(target.longitude)) * size + map.view.getWidth() / 2.0;
        double y = (worldY(latLng.latitude) - worldY(target.latitude)) * size + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng target = map.camera.target;
        double size = worldSize(map.camera.zoom);
        double x = worldX(target.longitude) + (point.x - map.view.getWidth() / 2.0) / size;
        double y = worldY(target.latitude) + (point.y - map.view.getHeight() / 2.0) / size;
        return fromWorld(x, y);
    }
}
