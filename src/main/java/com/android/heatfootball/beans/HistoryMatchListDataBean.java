/*
 * One row of the match history. A row is either a group title (title set, header holding its
 * text) or one match with its place, time, scores and stats, all kept as the strings the server
 * sends.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class HistoryMatchListDataBean {

    /**
     * Filled from is_title. When the key is missing the field stays false, so isTitle reports a
     * match row.
     */
    @SerializedName("is_title")
    public boolean title;

    public boolean isTitle() {
        return title;
    }

    /**
     * header, mid, defense, attack, position and cal carry no annotation, so Gson reads the keys
     * of the same name.
     */
    public String header;

    public String getHeader() {
        return header;
    }

    public String mid;

    public String getMid() {
        return mid;
    }

    @SerializedName("heatmap_url")
    public String heatMapUrl;

    public String getHeatMapUrl() {
        return heatMapUrl;
    }

    /**
     * Several fields take a different name from their key: distance comes from distance_sum,
     * timestamp from game_time and duration from football_career. Renaming a field is harmless,
     * but its annotation must keep the server's key. Gson's String adapter also accepts a JSON
     * number, so a distance_sum of 3.2 arrives as "3.2"; parse it before doing arithmetic.
     */
    @SerializedName("distance_sum")
    public String distance;

    public String getDistance() {
        return distance;
    }

    @SerializedName("game_time")
    public String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    @SerializedName("football_career")
    public String duration;

    public String getDuration() {
        return duration;
    }

    @SerializedName("park_name")
    public String name;

    public String getName() {
        return name;
    }

    /**
     * The Str suffix is only on the field; the key is game_number.
     */
    @SerializedName("game_number")
    public String gamesNumberStr;

    public String getGamesNumberStr() {
        return gamesNumberStr;
    }

    public String defense;

    public String getDefense() {
        return defense;
    }

    public String attack;

    public String getAttack() {
        return attack;
    }

    /**
     * The score fields drop the Score suffix in their keys: speed, bmi, ability, enthusiasm and
     * hot_value. Without these annotations Gson would look for speedScore and the rest and leave
     * them null.
     */
    @SerializedName("speed")
    public String speedScore;

    public String getSpeedScore() {
        return speedScore;
    }

    @SerializedName("bmi")
    public String bmiScore;

    public String getBmiScore() {
        return bmiScore;
    }

    @SerializedName("ability")
    public String abilityScore;

    public String getAbilityScore() {
        return abilityScore;
    }

    @SerializedName("enthusiasm")
    public String enthusiasmScore;

    public String getEnthusiasmScore() {
        return enthusiasmScore;
    }

    @SerializedName("hot_value")
    public String hotScore;

    public String getHotScore() {
        return hotScore;
    }

    public String position;

    public String getPosition() {
        return position;
    }

    /**
     * From here on the keys are the snake_case forms of the field names, so the annotations are
     * still needed where the words match.
     */
    @SerializedName("dash_speed")
    public String dashSpeed;

    public String getDashSpeed() {
        return dashSpeed;
    }

    @SerializedName("avg_speed")
    public String avgSpeed;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String cal;

    public String getCal() {
        return cal;
    }

    @SerializedName("max_heart_rate")
    public String maxHeartRate;

    public String getMaxHeartRate() {
        return maxHeartRate;
    }

    @SerializedName("avg_heart_rate")
    public String avgHeartRate;

    public String getAvgHeartRate() {
        return avgHeartRate;
    }

    @SerializedName("high_time")
    public String highTime;

    public String getHighTime() {
        return highTime;
    }

    @SerializedName("dash_num")
    public String dashNum;

    public String getDashNum() {
        return dashNum;
    }
}
