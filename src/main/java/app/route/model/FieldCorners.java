/*
 * Carries one recorded session's figures together with the field geometry and point data that
 * belong to it, as a plain holder with public fields and matching accessors. Callers build it from
 * the session figures, then fill in the corners, names, ids and point collections through the
 * setters before reading them back. getDurationSeconds is the only member that computes anything.
 */
package app.route.model;

import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one watch session on its field. The constructor sets only the session's figures; the four
 * corners, mid, park name, pid and both point collections stay null or 0 until their setters run.
 */
public class FieldCorners {
    public String distance;
    /**
     * startTime and endTime share one unit; getDurationSeconds divides their difference by 1000,
     * so it treats them as milliseconds.
     */
    public long startTime;
    public long endTime;
    public int maxHeartRate;
    public int mid;
    public String parkName;
    public int pid;
    /**
     * weightedPoints and pointsJson hold the exact references passed to their setters, so later
     * edits to the caller's list or array show through here.
     */
    public LinkedList<ScreenWeightedLatLng> weightedPoints;
    public JSONArray pointsJson;
    /**
     * The four corners are separate fields and no order among them is enforced; any of them may
     * still be null when read.
     */
    public LatLng corner1;
    public LatLng corner2;
    public LatLng corner3;
    public LatLng corner4;
    public String bestPace;
    public String avgPace;
    /**
     * The JSON this instance was built from, stored as passed and returned unchanged by
     * getRawJson.
     */
    public JSONObject rawJson;
    public int avgHeartRate;
    public int calories;
    public int heartRateOverTime;
    public int speedOverCount;

    /**
     * Assigns each argument to its field without checks, so null strings and any int values are
     * kept as given.
     */
    public FieldCorners(JSONObject json, String distance, long startTime, long endTime, String bestPace, String avgPace, int calories, int maxHeartRate, int avgHeartRate, int heartRateOverTime, int speedOverCount) {
        this.rawJson = json;
        this.distance = distance;
        this.startTime = startTime;
        this.endTime = endTime;
        this.bestPace = bestPace;
        this.avgPace = avgPace;
        this.calories = calories;
        this.maxHeartRate = maxHeartRate;
        this.avgHeartRate = avgHeartRate;
        this.heartRateOverTime = heartRateOverTime;
        this.speedOverCount = speedOverCount;
    }

    public void setCorner1(LatLng corner1) {
        this.corner1 = corner1;
    }

    public void setCorner2(LatLng corner2) {
        this.corner2 = corner2;
    }

    public void setCorner3(LatLng corner3) {
        this.corner3 = corner3;
    }

    public void setCorner4(LatLng corner4) {
        this.corner4 = corner4;
    }

    /**
     * Overwrites the value the constructor set; since the fields are public, direct writes also
     * bypass every setter.
     */
    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setWeightedPoints(LinkedList<ScreenWeightedLatLng> data) {
        this.weightedPoints = data;
    }

    public void setPointsJson(JSONArray json) {
        this.pointsJson = json;
    }

    // Does nothing; the stored points are left unchanged.
    public void resetPointsJson(JSONArray pointsJson) {
    }

    public int getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public String getAvgPace() {
        return this.avgPace;
    }

    public int getCalories() {
        return this.calories;
    }

    public int getSpeedOverCount() {
        return this.speedOverCount;
    }

    public String getBestPace() {
        return this.bestPace;
    }

    public String getDistance() {
        return this.distance;
    }

    public int getHeartRateOverTime() {
        return this.heartRateOverTime;
    }

    public LatLng getCorner1() {
        return this.corner1;
    }

    public LatLng getCorner2() {
        return this.corner2;
    }

    public LatLng getCorner3() {
        return this.corner3;
    }

    public LatLng getCorner4() {
        return this.corner4;
    }

    public JSONObject getRawJson() {
        return this.rawJson;
    }

    public int getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public int getMid() {
        return this.mid;
    }

    public String getParkName() {
        return this.parkName;
    }

    public int getPid() {
        return this.pid;
    }

    /**
     * Integer division truncates toward zero: startTime 1000 and endTime 61500 give 60500 / 1000 =
     * 60. An endTime before startTime gives a negative result.
     */
    public long getDurationSeconds() {
        return (this.endTime - this.startTime) / 1000;
    }

    public LinkedList<ScreenWeightedLatLng> getWeightedPoints() {
        return this.weightedPoints;
    }

    public JSONArray getPointsJson() {
        return this.pointsJson;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * The setters from here on replace constructor-set figures in place, and none of them checks
     * ranges.
     */
    public void setAvgHeartRate(int param) {
        this.avgHeartRate = param;
    }

    public void setAvgPace(String param) {
        this.avgPace = param;
    }

    public void setCalories(int param) {
        this.calories = param;
    }

    public void setSpeedOverCount(int param) {
        this.speedOverCount = param;
    }

    public void setBestPace(String param) {
        this.bestPace = param;
    }

    public void setHeartRateOverTime(int param) {
        this.heartRateOverTime = param;
    }
}
