package app.heatmap.core;

import com.amap.api.maps.model.LatLng;

/**
 * Distance between two map points.
 */
public class DistanceUtil {
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static float distance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a))));
    }
}
