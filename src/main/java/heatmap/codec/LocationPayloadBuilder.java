/*
 * Builds one JSON object with six location keys. Four come from weighted lat/lng lists, and two
 * are JSON arrays passed in ready-made. Each non-empty list becomes an array of point objects
 * through WeightedPointJson.appendPoint, and an empty list is stored as an EmptyLocationList
 * instead. A JSONException is printed, and the object is returned with only the keys put before
 * the failure.
 */
package heatmap.codec;

import heatmap.util.EmptyLocationList;

import com.amap.api.maps.model.WeightedLatLng;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPayloadBuilder {
    /**
     * All six arguments must be non-null, because each one's size or length is read outside the
     * catch for JSONException.
     */
    public static JSONObject buildPayload(LinkedList<WeightedLatLng> insideList,
                       LinkedList<WeightedLatLng> exchangedInsideList,
                       LinkedList<WeightedLatLng> outList,
                       LinkedList<WeightedLatLng> exchangedOutList,
                       JSONArray legalOutList,
                       JSONArray exchangedLegalOutList) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (insideList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (WeightedLatLng latLng : insideList) {
                    // Each element holds latitude and longitude as strings and intensity as a
                    // number.
                    WeightedPointJson.appendPoint(jsonArray, latLng);
                }
                jsonObject.put("userLocationInside", jsonArray);
            } else {
                // An empty list is stored as an EmptyLocationList rather than an empty JSONArray.
                jsonObject.put("userLocationInside", new EmptyLocationList());
            }

            if (exchangedInsideList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (WeightedLatLng latLng : exchangedInsideList) {
                    WeightedPointJson.appendPoint(jsonArray, latLng);
                }
                jsonObject.put("userLocationExchangedInSide", jsonArray);
            } else {
                jsonObject.put("userLocationExchangedInSide", new EmptyLocationList());
            }

            if (outList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (WeightedLatLng latLng : outList) {
                    WeightedPointJson.appendPoint(jsonArray, latLng);
                }
                jsonObject.put("userLocationOutSide", jsonArray);
            } else {
                jsonObject.put("userLocationOutSide", new EmptyLocationList());
            }

            if (exchangedOutList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (WeightedLatLng latLng : exchangedOutList) {
                    WeightedPointJson.appendPoint(jsonArray, latLng);
                }
                jsonObject.put("userLocationExchangedOutSide", jsonArray);
            } else {
                jsonObject.put("userLocationExchangedOutSide", new EmptyLocationList());
            }

            // Both branches store the argument as given. An empty array therefore stays an empty
            // JSONArray, unlike the four lists above.
            if (legalOutList.length() > 0) {
                jsonObject.put("userLocationLegalOutSide", legalOutList);
            } else {
                jsonObject.put("userLocationLegalOutSide", legalOutList);
            }

            if (exchangedLegalOutList.length() > 0) {
                jsonObject.put("userLocationExchangedLegalOutSide", exchangedLegalOutList);
            } else {
                jsonObject.put("userLocationExchangedLegalOutSide", exchangedLegalOutList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
