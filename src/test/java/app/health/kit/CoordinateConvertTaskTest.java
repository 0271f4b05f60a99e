/*
 * Runs CoordinateConvertTask on two location objects, each with latitude, longitude and a
 * coordinate code. It waits up to five seconds for the resulting array and checks that both
 * entries now hold GCJ-02 values, matched in order by index.
 */
package app.health.kit;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConvertTaskTest {

    @Test
    public void gpsAndBaiduEntriesAreRewrittenInAmapCoordinates() throws Exception {
        JSONArray locations = new JSONArray()
                .put(new JSONObject().put("latitude", 39.908692).put("longitude", 116.397477).put("coordinate", 1))
                .put(new JSONObject().put("latitude", 39.915).put("longitude", 116.404).put("coordinate", 3));

        JSONArray converted = new CoordinateConvertTask(RuntimeEnvironment.getApplication())
                .execute(locations).get(5, TimeUnit.SECONDS);

        // The GCJ-02 positions of these WGS-84 and BD-09 points lie some 550 m and 900 m away.
        assertEquals(39.91010, converted.getJSONObject(0).getDouble("latitude"), 1e-4);
        // A tolerance of 1e-4 degrees is about 11 m of latitude (1e-4 × 111195 m).
        assertEquals(116.40372, converted.getJSONObject(0).getDouble("longitude"), 1e-4);
        assertEquals(39.90866, converted.getJSONObject(1).getDouble("latitude"), 1e-4);
        assertEquals(116.39763, converted.getJSONObject(1).getDouble("longitude"), 1e-4);
    }
}
