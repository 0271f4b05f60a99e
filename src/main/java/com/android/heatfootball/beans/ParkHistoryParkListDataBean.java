/*
 * One saved park of the user: the match and park ids, the park picture address, its name, its
 * province and city and its four corners, all kept as strings.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class ParkHistoryParkListDataBean {

    public String mid;

    public String getMid() {
        return mid;
    }

    public String pid;

    public String getPid() {
        return pid;
    }

    public String img;

    public String getImg() {
        return img;
    }

    @SerializedName("park_name")
    public String parkName;

    public String getParkName() {
        return parkName;
    }

    public String province;

    public String getProvince() {
        return province;
    }

    public String city;

    public String getCity() {
        return city;
    }

    /**
     * The park's four corners as createPark took them; FootballConfirmPlayTime hands them to the
     * field chooser. Null when the answer carries none.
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
