/*
 * One nearby park: its id and name, both kept as strings.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class ParkListDataBean {

    public String pid;

    public String getPid() {
        return pid;
    }

    @SerializedName("park_name")
    public String parkName;

    public String getParkName() {
        return parkName;
    }
}
