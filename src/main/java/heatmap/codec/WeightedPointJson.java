/*
 * Turns AMap weighted points into org.json objects, with latitude and longitude as decimal strings
 * and intensity as a number. Both methods reuse the static fields as scratch space, so after a
 * call they hold the last object or array built, and calls from separate threads share them.
 */
package heatmap.codec;

import com.amap.api.maps.model.WeightedLatLng;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightedPointJson {
    /**
     * These hold the most recently built point and array, and each call replaces them.
     */
    public static JSONObject jsonPoint;
    public static JSONArray jsonPoints;

    /**
     * Each point becomes its own JSONObject. The whole array is appended as a single nested
     * element.
     */
    public static void appendPoints(JSONArray jsonArray, LinkedList<WeightedLatLng> latLngs) {
        jsonPoints = new JSONArray();
        try {
            for (WeightedLatLng latLng : latLngs) {
                jsonPoint = new JSONObject();
                // Concatenating with the empty string yields Java's double text form, so 39.9
                // becomes "39.9".
                jsonPoint.put("latitude", "" + latLng.latLng.latitude);
                jsonPoint.put("longitude", "" + latLng.latLng.longitude);
                jsonPoint.put("intensity", latLng.intensity);
                jsonPoints.put(jsonPoint);
            }
            jsonArray.put(jsonPoints);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Appends one flat point object directly to jsonArray, with no nesting. Two calls give
     * [{...},{...}].
     */
    public static void appendPoint(JSONArray jsonArray, WeightedLatLng latLng) {
        jsonPoint = new JSONObject();
        try {
            jsonPoint.put("latitude", "" + latLng.latLng.latitude);
            jsonPoint.put("longitude", "" + latLng.latLng.longitude);
            jsonPoint.put("intensity", latLng.intensity);
            jsonArray.put(jsonPoint);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
