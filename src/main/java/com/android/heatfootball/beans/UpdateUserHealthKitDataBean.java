/*
 * Holds one health-data record whose values all arrive as strings. Getters for calories, dash
 * count, high time and heart rates turn them into ints, while speeds, distance and career are
 * returned unparsed.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class UpdateUserHealthKitDataBean {

    public String cal;

    /**
     * Integer.valueOf neither trims nor accepts decimals, so "350" gives 350, but " 350", "350.5"
     * or a null field print a stack trace and give 0. The other int getters below follow the same
     * rule.
     */
    public int getCal(){
        try {
            return Integer.valueOf(cal);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The annotation maps this field to the snake_case key "dash_num"; cal has no annotation and
     * keeps its own name.
     */
    @SerializedName("dash_num")
    public String dashNum;

    public int getDashNum(){
        try {
            return Integer.valueOf(dashNum);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @SerializedName("dash_speed")
    public String dashSpeed;

    public String getDashSpeed(){
        return dashSpeed;
    }

    @SerializedName("distance_sum")
    public String distanceSum;

    public String getDistanceSum(){
        return distanceSum;
    }

    @SerializedName("avg_speed")
    public String avgSpeed;

    public String getAvgSpeed(){
        return avgSpeed;
    }

    @SerializedName("high_time")
    public String highTime;

    public int getHighTime(){
        try {
            return Integer.valueOf(highTime);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @SerializedName("max_heart_rate")
    public String maxHeartRate;

    public int getMaxHeartRate(){
        try {
            return Integer.valueOf(maxHeartRate);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @SerializedName("avg_heart_rate")
    public String avgHeartRate;

    public int getAvgHeartRate(){
        try {
            return Integer.valueOf(avgHeartRate);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @SerializedName("football_career")
    public String footballCareer;

    public String getFootballCareer(){
        return footballCareer;
    }
}
