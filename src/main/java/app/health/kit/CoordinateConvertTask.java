/*
 * Converts location fixes held in a JSON array to AMap coordinates on a background thread. Each
 * entry whose "coordinate" field is 1 (GPS) or 3 (Baidu) gets its latitude and longitude replaced
 * through one shared CoordinateConverter, which is created on first use. doInBackground converts
 * the first array it is given and returns that same array, with other entries left as they were.
 */
package app.health.kit;

import app.heatmap.core.JsonUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoordinateConvertTask extends AsyncTask<JSONArray, Integer, JSONArray> {
    public Context context;
    /**
     * Created lazily in coordinateConvert and reused for every fix, so the source type set by one
     * call is still in place for the next.
     */
    public CoordinateConverter converter;

    public CoordinateConvertTask(Context context) {
        this.context = context;
    }

    // GPS->高德 & 百度->高德
    public final LatLng coordinateConvert(Context context, LatLng latLng, int coordinate) {
        //把 GPS 转化为高德坐标
        if (converter == null) {
            converter = new CoordinateConverter(context);
        }
        // Only codes 1 and 3 set a source type; any other code keeps the source set by an earlier
        // call.
        if (coordinate == 1) {
            converter.from(CoordinateConverter.CoordType.GPS);
        }
        if (coordinate == 3) {
            converter.from(CoordinateConverter.CoordType.BAIDU);
        }
        converter.coord(latLng);
        return converter.convert();
    }

    public final void convertLocations(JSONArray locations) {
        for (int i = 0; i < locations.length(); i++) {
            try {
                JSONObject latlon = locations.getJSONObject(i);
                // The value is read as a double, so an integer 1 in the JSON still matches 1.0.
                if (latlon.getDouble("coordinate") == 1.0) {
                    LatLng latLng = new LatLng(latlon.getDouble("latitude"), latlon.getDouble("longitude"));
                    //JSONArray -> JSONObject - >Convert -> JSONArray
                    LatLng convertLatLng = coordinateConvert(context, latLng, 1);
                    //修改 JSONObject
                    JsonUtils.put(latlon, "latitude", convertLatLng.latitude);
                    JsonUtils.put(latlon, "longitude", convertLatLng.longitude);
                    // Writes the updated object back into the array at index i.
                    JsonUtils.setObject(locations, i, latlon);
                }
                if (latlon.getDouble("coordinate") == 3.0) {
                    LatLng latLng = new LatLng(latlon.getDouble("latitude"), latlon.getDouble("longitude"));
                    //JSONArray -> JSONObject - >Convert -> JSONArray
                    LatLng convertLatLng = coordinateConvert(context, latLng, 3);
                    //修改 JSONObject
                    JsonUtils.put(latlon, "latitude", convertLatLng.latitude);
                    JsonUtils.put(latlon, "longitude", convertLatLng.longitude);
                    JsonUtils.setObject(locations, i, latlon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONArray doInBackground(JSONArray... params) {
        // Only the first array argument is converted; any further arguments are ignored.
        JSONArray locations = params[0];
        convertLocations(locations);
        return locations;
    }
}
