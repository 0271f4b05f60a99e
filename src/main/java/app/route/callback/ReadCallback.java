package app.route.callback;

import org.json.JSONObject;

public interface ReadCallback {
    void onError(int code);
    /**
     * The session's figures follow the FieldCorners constructor order, plus two extra values.
     */
    void onResult(JSONObject info, String distance, long startTime, long endTime, String bestPace, String avgPace, int calories, int maxHeartRate, int avgHeartRate, int heartRateOverTime, int speedOverCount, int intervalCount, float weight);
}
