/*
 * Checks ScreenPointTransform.isPointInArea on a 100 m by 60 m rectangle laid out in metres from a
 * fixed latitude and longitude. Points outside the outline should count only while they stay
 * within the margin, which the messages give as 20 m.
 */
package app.heatmap.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class ScreenPointTransformTest {

    private static final double LAT = 39.9, LON = 116.4;
    /**
     * One metre is 1/111,195 of a degree of latitude. A degree of longitude shrinks with
     * cos(latitude), so at 39.9° one metre east is about 1/85,300 of a degree.
     */
    private static final double METRE_LAT = 1 / 111_195.0, METRE_LON = 1 / (111_195.0 * Math.cos(Math.toRadians(LAT)));

    /** x metres east and y metres north of corner A. */
    private static LatLng at(double x, double y) {
        return new LatLng(LAT + y * METRE_LAT, LON + x * METRE_LON);
    }

    @Test
    public void aPointOutsideTheFieldCountsOnlyWithinTheMargin() {
        // A 100 m x 60 m field, corners A, B, C, D in outline order.
        LinkedList<LatLng> field = new LinkedList<>(Arrays.asList(at(0, 0), at(100, 0), at(100, 60), at(0, 60)));

        assertTrue("19 m behind A and 19 m beside AB is within the 20 m margin", ScreenPointTransform.isPointInArea(field, at(-19, -19)));
        assertFalse("30 m beside AB is beyond it", ScreenPointTransform.isPointInArea(field, at(-19, -30)));
        assertTrue("5 m beside the middle of AB is within it", ScreenPointTransform.isPointInArea(field, at(50, -5)));
    }
}
