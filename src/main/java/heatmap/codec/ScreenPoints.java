/*
 * Converts JSON array text of objects with x, y and intensity into a list of ScreenWeightedLatLng,
 * and converts such a list back to text. parsePoints fills and returns one shared static list, so
 * each call throws away the previous result and every caller holds the same list.
 */
package heatmap.codec;

import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenPoints {
    /**
     * This list is shared by all callers of parsePoints and is overwritten on each call.
     */
    public static LinkedList<ScreenWeightedLatLng> cachedPoints = new LinkedList<>();

    public static LinkedList<ScreenWeightedLatLng> parsePoints(String data) {
        // The list is cleared before parsing, so any earlier result held by a caller is emptied
        // too.
        cachedPoints.clear();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object;
                object = jsonArray.getJSONObject(i);
                int x = object.getInt("x");
                int y = object.getInt("y");
                double intensity = object.getDouble("intensity");

                ScreenWeightedLatLng point = new ScreenWeightedLatLng(x, y, intensity);
                cachedPoints.add(point);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedPoints;
    }

    public static String toJson(LinkedList<ScreenWeightedLatLng> latLngs) {
        JSONArray jsonArray = new JSONArray();
        for (ScreenWeightedLatLng latLng : latLngs) {
            JSONObject object = new JSONObject();
            try {
                object.put("x", latLng.x);
                object.put("y", latLng.y);
                object.put("intensity", latLng.intensity);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
}
