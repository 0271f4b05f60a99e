package app.heatmap.core;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.WeightedLatLng;

import java.util.LinkedList;

/**
 * Finds an already recorded point near a new position, so the two can be merged.
 */
public class PointIndexFinder {

    /**
     * Index of the first point of the list within maxDistance metres of latLng, or -1 if none is.
     */
    public static int findNearbyIndex(LinkedList<WeightedLatLng> points, LatLng latLng, float maxDistance) {
        int index = 0;
        for (WeightedLatLng point : points) {
            if (DistanceUtil.distance(point.latLng, latLng) <= maxDistance) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
