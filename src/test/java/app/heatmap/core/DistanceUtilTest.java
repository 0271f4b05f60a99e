/*
 * Checks that DistanceUtil.distance returns metres: one degree of latitude is 111195 (π × 6371 km
 * / 180) within 5, and equal points give 0.
 */
package app.heatmap.core;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

public class DistanceUtilTest {

    @Test
    public void oneDegreeOfLatitudeIsAbout111Kilometres() {
        assertEquals(111195f, DistanceUtil.distance(new LatLng(39.0, 116.0), new LatLng(40.0, 116.0)), 5f);
        assertEquals(0f, DistanceUtil.distance(new LatLng(39.0, 116.0), new LatLng(39.0, 116.0)), 0f);
    }
}
