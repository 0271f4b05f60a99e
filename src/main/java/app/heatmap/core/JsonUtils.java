package app.heatmap.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that throw no checked exception, so they can be used in callbacks and lambdas.
 */
public class JsonUtils {

    /**
     * Parses a JSON object; null or malformed text gives an empty object.
     */
    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * The value as an int, 0 when it is missing or not a number.
     */
    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    /**
     * The value as text (numbers included), "" when it is missing.
     */
    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    /**
     * The nested object, or an empty object when it is missing.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        return value != null ? value : new JSONObject();
    }

    /**
     * The raw value, or null when it is missing.
     */
    public static Object getValue(JSONObject json, String key) {
        return json.opt(key);
    }

    /**
     * Puts a value (number, text, array, object) under the key; a failure is only logged.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the element at the index; a failure is only logged.
     */
    public static void setObject(JSONArray array, int index, JSONObject value) {
        try {
            array.put(index, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
