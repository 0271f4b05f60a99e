/*
 * One park offered for a watch match: its id, its name and its four corners as latitude and
 * longitude strings.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class HWParkListDataBean {

    /**
     * Copies the ten values as given, with no parsing or checks. The corners stay strings, so they
     * must be parsed to double before FootballCountDownActivity.start can take them.
     */
    public HWParkListDataBean(int pid, String parkName, String lat1, String lon1, String lat2, String lon2,
                              String lat3, String lon3, String lat4, String lon4) {
        this.pid = pid;
        this.parkName = parkName;
        this.lat1 = lat1;
        this.lon1 = lon1;
        this.lat2 = lat2;
        this.lon2 = lon2;
        this.lat3 = lat3;
        this.lon3 = lon3;
        this.lat4 = lat4;
        this.lon4 = lon4;
    }

    /**
     * This field has no annotation, so Gson reads the JSON key pid.
     */
    public int pid;

    public int getPid() {
        return pid;
    }

    @SerializedName("park_name")
    public String parkName;

    public String getParkName() {
        return parkName;
    }

    /**
     * Gson matches these to the keys lat1 to lon4 by field name. The class has no no-argument
     * constructor, so Gson builds it without running the constructor, and a missing key leaves its
     * field null.
     */
    public String lat1;
    public String lon1;
    public String lat2;
    public String lon2;
    public String lat3;
    public String lon3;
    public String lat4;
    public String lon4;

    public String getLat1() {
        return lat1;
    }

    public String getLon1() {
        return lon1;
    }

    public String getLat2() {
        return lat2;
    }

    public String getLon2() {
        return lon2;
    }

    public String getLat3() {
        return lat3;
    }

    public String getLon3() {
        return lon3;
    }

    public String getLat4() {
        return lat4;
    }

    public String getLon4() {
        return lon4;
    }
}
