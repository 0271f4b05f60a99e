/*
 * Checks that the heat map bitmap has the builder's width and height, that five points stacked at
 * one spot colour it redder than a lone point elsewhere, which stays bluer, that both spots are at
 * least partly opaque, and that a pixel far from every point is fully transparent.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeatMapGeneratorTest {

    @Test
    public void hotterWherePointsGatherAndTransparentWhereNone() {
        LinkedList<ScreenWeightedLatLng> seed = new LinkedList<>();
        // The builder is seeded with one zero-weight point outside the bitmap; the points under
        // test arrive later through updateWeightedData.
        seed.add(new ScreenWeightedLatLng(-1, -1, 0));
        HeatMapGenerator.HeatMapBuilder builder = new HeatMapGenerator.HeatMapBuilder();
        builder.setWeightedData(seed);
        builder.setRadius(40);
        builder.setWidth(400);
        builder.setHeight(300);
        HeatMapGenerator generator = builder.build();

        LinkedList<ScreenWeightedLatLng> points = new LinkedList<>();
        for (int i = 0; i < 5; i++) {
            points.add(new ScreenWeightedLatLng(100, 100, 1));
        }
        points.add(new ScreenWeightedLatLng(300, 100, 1));
        generator.updateWeightedData(points);
        Bitmap bitmap = generator.generateBitmap();

        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        int gathered = bitmap.getPixel(100, 100);
        int single = bitmap.getPixel(300, 100);
        assertTrue("gathered points are red", Color.red(gathered) > Color.red(single));
        assertTrue("a lone point is blue", Color.blue(single) > Color.blue(gathered));
        assertTrue(Color.alpha(gathered) > 0 && Color.alpha(single) > 0);
        // (200, 250) is about 180 px from both points (√(100² + 150²)), far beyond the radius of
        // 40.
        assertEquals(0, Color.alpha(bitmap.getPixel(200, 250)));
    }
}
