/*
 * Builds heat map data for one field on a background thread. The four field corners become a
 * polygon, and only location fixes inside it are kept. Each kept fix either raises the intensity
 * of an existing weighted point within `scale` of it or is added as a new point, and fixes with a
 * speed are collected separately. ScreenPointTransform turns the points into screen points, which
 * are stored on the FieldCorners together with a JSON array of x, y and intensity before that same
 * object is returned. Point-in-polygon tests use hidden polygons on a static AMap that every
 * instance shares.
 */
package app.health.kit;

import app.guide.StatValue;
import app.route.model.FieldCorners;
import app.heatmap.core.DistanceUtil;
import app.heatmap.core.PointIndexFinder;
import app.heatmap.core.ScreenPointTransform;

import android.content.Context;
import android.os.AsyncTask;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.WeightedLatLng;
import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.android.heatfootball.view.SpeedWeightLatLng;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatMapBuildTask extends AsyncTask<FieldCorners, Integer, FieldCorners> {
    public Context context;
    /**
     * Set by recordCorners and used as the merge distance in findNearbyIndex, so the corners must
     * be recorded before any fix is processed.
     */
    public float scale;

    public static MapView mapView;
    public static AMap aMap;

    /**
     * The point lists and polygon are instance state that builds up across calls, and nothing here
     * clears them.
     */
    public LinkedList<WeightedLatLng> pointsAll = new LinkedList<>();
    public LinkedList<WeightedLatLng> pointsA = new LinkedList<>();
    public LinkedList<WeightedLatLng> pointsB = new LinkedList<>();
    public LinkedList<WeightedLatLng> pointsC = new LinkedList<>();
    public LinkedList<SpeedWeightLatLng> pointsSpeed = new LinkedList<>();
    public LinkedList<LatLng> polygon = new LinkedList<>();

    public HeatMapBuildTask(Context context) {
        this.context = context;
        // The map view and map are static and created once, so every task instance shares them.
        // They are made here, on the UI thread that creates the task, not in doInBackground.
        if (mapView == null) {
            mapView = new MapView(context);
        }
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    public FieldCorners doInBackground(FieldCorners... params) {
        FieldCorners fieldCorners = params[0];
        try {
            JSONObject locationData = fieldCorners.getRawJson();
            JSONArray locations = locationData.getJSONArray("locations");

            // This must run before the loop, because isPointInPolygon reads `polygon` and the
            // merge step reads `scale`.
            recordCorners(fieldCorners.getCorner1(), fieldCorners.getCorner2(), fieldCorners.getCorner3(), fieldCorners.getCorner4());

            for (int i = 0; i < locations.length(); i++) {
                JSONObject latlon = locations.getJSONObject(i);
                // Latitude and longitude are read as strings and parsed. A non-numeric value
                // throws NumberFormatException, which the JSONException handler below does not
                // catch.
                LatLng latLng = new LatLng(Double.valueOf(latlon.getString("latitude")),
                        Double.valueOf(latlon.getString("longitude")));

                if (isPointInPolygon(latLng, polygon)) {
                    // Fixes whose speed is -1 are left out of the speed list but are still counted
                    // in the heat points.
                    if (latlon.getDouble("speed") != -1.0) {
                        pointsSpeed.add(new SpeedWeightLatLng(latLng, 1, latlon.getDouble("speed")));
                    }
                    // A negative index means no stored point lies within `scale`. Otherwise that
                    // point is replaced by one at its original position with intensity one higher,
                    // so three close fixes produce a single point of intensity 3.
                    int index = PointIndexFinder.findNearbyIndex(pointsAll, latLng, scale);
                    if (index < 0) {
                        pointsAll.add(new WeightedLatLng(latLng, 1));
                    } else {
                        pointsAll.set(index, new WeightedLatLng(pointsAll.get(index).latLng, pointsAll.get(index).intensity + 1));
                    }
                }
            }


            LinkedList<ScreenWeightedLatLng> heatPoints = ScreenPointTransform.buildHeatPoints(pointsAll, pointsA, pointsB, pointsC, polygon);
            LinkedList<StatValue> speedPoints = ScreenPointTransform.buildSpeedPoints(pointsSpeed, polygon);


            // An empty list gets a single placeholder at (-1, -1), so callers always receive at
            // least one point.
            int minIndex = 1;
            if (heatPoints.size() < minIndex) {
                heatPoints.add(new ScreenWeightedLatLng(-1, -1, 1));

            }
            if (speedPoints.size() < minIndex) {
                speedPoints.add(new StatValue(-1, -1, 1, 1));
            }

            JSONArray array = new JSONArray();

            for (ScreenWeightedLatLng point : heatPoints) {
                JSONObject object = new JSONObject();
                object.put("x", point.x);
                object.put("y", point.y);
                object.put("intensity", point.intensity);
                array.put(object);
            }

            fieldCorners.setWeightedPoints(heatPoints);
            fieldCorners.setPointsJson(array);


            JSONArray arraySpeed = new JSONArray();

            for (StatValue point : speedPoints) {
                JSONObject object = new JSONObject();
                object.put("x", point.index);
                object.put("y", point.count);
                object.put("intensity", point.intensity);
                object.put("speed", point.weight);
                arraySpeed.put(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldCorners;
    }

    public final boolean isPointInPolygon(LatLng latLng, List<LatLng> polygon) {
        PolygonOptions polygonOptions = new PolygonOptions();
        for (LatLng corner : polygon) {
            polygonOptions.add(corner);
        }
        polygonOptions.visible(false);

        // Each call adds a polygon to the shared map and then removes it. This happens once for
        // every fix in the array.
        Polygon hiddenPolygon = aMap.addPolygon(polygonOptions);

        boolean contains = hiddenPolygon.contains(latLng);
        hiddenPolygon.remove();

        return contains;
    }

    public final void recordCorners(LatLng corner1, LatLng corner2, LatLng corner3, LatLng corner4) {
        polygon.add(corner1);
        polygon.add(corner2);
        polygon.add(corner3);
        polygon.add(corner4);
        // scale is the distance between the first two corners times 10/600, which is 1/60 of that
        // side. A side of 60 gives a scale of 1.
        scale = DistanceUtil.distance(polygon.get(0),
                polygon.get(1)) * 10 / 600;
    }
}
