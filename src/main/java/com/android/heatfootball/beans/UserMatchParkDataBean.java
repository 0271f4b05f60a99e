/*
 * Groups a player's score, level, position and hot value. Unlike most beans here it has setters,
 * so callers can replace any part after parsing.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

public class UserMatchParkDataBean {

    public PlayerScoreDataBean score;
    public PlayerLevelDataBean level;
    public String position;
    /**
     * Read from the key "hot_value" and kept as a string; setHotValue overwrites it without any
     * check.
     */
    @SerializedName("hot_value")
    public String hotValue;

    public String getHotValue() {
        return hotValue;
    }

    public PlayerLevelDataBean getLevel() {
        return level;
    }

    public PlayerScoreDataBean getScore() {
        return score;
    }

    public String getPosition() {
        return position;
    }

    public void setHotValue(String hotValue) {
        this.hotValue = hotValue;
    }

    public void setLevel(PlayerLevelDataBean level) {
        this.level = level;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setScore(PlayerScoreDataBean score) {
        this.score = score;
    }
}
