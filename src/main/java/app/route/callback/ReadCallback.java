package app.route.callback;

import org.json.JSONObject;

public interface ReadCallback {
    void onStatusChanged(int status);
    /**
     * The route arguments follow the FieldCorners constructor order, plus two extra values.
     */
    void onRouteReceived(JSONObject routeInfo, String routeId, long startTime, long endTime, String title, String subtitle, int mode, int speedLevel, int lengthCode, int tollCount, int lightCount, int extraCode, float extraValue);
}
