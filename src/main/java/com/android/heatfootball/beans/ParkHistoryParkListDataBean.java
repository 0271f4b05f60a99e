/*
 * One saved park of the user: the match and park ids, the park picture address, its name and its
 * province and city, all kept as strings.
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
}
