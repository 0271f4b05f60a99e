package app.route.model;

import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.view.ScreenWeightedLatLng;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one route's data. The constructor sets only the metadata; origin, destination, via points,
 * index, label, segment count and both point collections stay null or 0 until their setters run.
 */
public class FieldCorners {
    public String routeId;
    public long startTime;
    public long endTime;
    public int speedLevel;
    public int index;
    public String label;
    public int segmentCount;
    public LinkedList<ScreenWeightedLatLng> weightedPoints;
    public JSONArray pointsJson;
    public LatLng origin;
    public LatLng destination;
    public LatLng viaStart;
    public LatLng viaEnd;
    public String title;
    public String subtitle;
    public JSONObject rawJson;
    public int lengthCode;
    public int mode;
    public int tollCount;
    public int lightCount;

    public FieldCorners(JSONObject json, String id, long startTime, long endTime, String title, String subtitle, int mode, int speedLevel, int lengthCode, int tollCount, int lightCount) {
        // Kept as passed; nothing here reads fields out of it.
        this.rawJson = json;
        this.routeId = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.subtitle = subtitle;
        this.mode = mode;
        this.speedLevel = speedLevel;
        this.lengthCode = lengthCode;
        this.tollCount = tollCount;
        this.lightCount = lightCount;
    }

    public void setOrigin(LatLng origin) {
        this.origin = origin;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public void setViaStart(LatLng viaStart) {
        this.viaStart = viaStart;
    }

    public void setViaEnd(LatLng viaEnd) {
        this.viaEnd = viaEnd;
    }

    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up through
     * getWeightedPoints.
     */
    public void setWeightedPoints(LinkedList<ScreenWeightedLatLng> data) {
        this.weightedPoints = data;
    }

    public void setPointsJson(JSONArray json) {
        this.pointsJson = json;
    }

    // Does nothing; the stored points are left unchanged.
    public void resetPointsJson(JSONArray pointsJson) {
    }

    public int getLengthCode() {
        return this.lengthCode;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getMode() {
        return this.mode;
    }

    public int getLightCount() {
        return this.lightCount;
    }

    public String getTitle() {
        return this.title;
    }

    public String getRouteId() {
        return this.routeId;
    }

    public int getTollCount() {
        return this.tollCount;
    }

    public LatLng getOrigin() {
        return this.origin;
    }

    public LatLng getDestination() {
        return this.destination;
    }

    public LatLng getViaStart() {
        return this.viaStart;
    }

    public LatLng getViaEnd() {
        return this.viaEnd;
    }

    public JSONObject getRawJson() {
        return this.rawJson;
    }

    public int getSpeedLevel() {
        return this.speedLevel;
    }

    public int getIndex() {
        return this.index;
    }

    public String getLabel() {
        return this.label;
    }

    public int getSegmentCount() {
        return this.segmentCount;
    }

    /**
     * Integer division truncates toward zero: start 1000, end 126999 gives 125. An end before the
     * start gives a negative result.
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

    public void setLengthCode(int param) {
        this.lengthCode = param;
    }

    public void setSubtitle(String param) {
        this.subtitle = param;
    }

    public void setMode(int param) {
        this.mode = param;
    }

    public void setLightCount(int param) {
        this.lightCount = param;
    }

    public void setTitle(String param) {
        this.title = param;
    }

    public void setTollCount(int param) {
        this.tollCount = param;
    }
}
