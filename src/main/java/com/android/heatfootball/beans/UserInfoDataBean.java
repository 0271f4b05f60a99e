/*
 * Carries one user's profile as read from JSON, mostly as raw strings. Keys with underscores map
 * through @SerializedName, and the rest match field names. Only dash speed and heart rate are
 * parsed on read, each with its own fallback. All other getters return the stored value, which
 * stays null when the key is absent.
 */
package com.android.heatfootball.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoDataBean {

    public String huid;

    public String getHuid() {
        return huid;
    }

    public String nickName;

    public String getNickName() {
        return nickName;
    }

    public String gender;

    public String getGender() {
        return gender;
    }

    public String birthday;

    public String getBirthday() {
        return birthday;
    }

    public String height;

    public String getHeight() {
        return height;
    }

    public String weight;

    public String getWeight() {
        return weight;
    }

    public String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String level;

    public String getLevel() {
        return level;
    }

    public String position;

    public String getPosition() {
        return position;
    }

    public String foot;

    public String getFoot() {
        return foot;
    }

    public String phone;

    public String getPhone() {
        return phone;
    }

    public String systemType;

    public String getSystemType() {
        return systemType;
    }

    /**
     * The list arrives under "watch_file_info"; each element is a WatchFileBean holding a file URL
     * and a mid.
     */
    @SerializedName("watch_file_info")
    public List<WatchFileBean> watchDatas;

    public List<WatchFileBean> getWatchDatas() {
        return watchDatas;
    }


    public String loginType;

    public String getLoginType() {
        return loginType;
    }

    @SerializedName("app_version")
    public String appVersion;

    public String getAppVersion() {
        return appVersion;
    }


    /**
     * isNew, levelMax and levelScore are declared int, so unless the JSON sets them they hold
     * Java's default of 0 rather than null.
     */
    @SerializedName("is_new")
    public int isNew;

    public int getIsNew() {
        return isNew;
    }

    @SerializedName("games_count")
    public String gamesCount;

    public String getGamesCount() {
        return gamesCount;
    }

    @SerializedName("level_max")
    public int levelMax;

    public int getLevelMax() {
        return levelMax;
    }

    @SerializedName("level_score")
    public int levelScore;

    public int getLevelScore() {
        return levelScore;
    }

    @SerializedName("dash_speed")
    public String dashSpeed;

    /**
     * Float.valueOf parses "3" as 3.0f and "4.2" as 4.2f; a null or non-numeric value prints a
     * stack trace and yields 2.5f instead.
     */
    public float getDashSpeed() {
        try {
            return Float.valueOf(dashSpeed);
        }catch (Exception e){
            e.printStackTrace();
            return 2.5f;
        }
    }

    @SerializedName("heart_rate")
    public String heartRate;

    /**
     * Integer.valueOf rejects decimals, so "150" gives 150, but "150.0", null or text print a
     * stack trace and yield 120.
     */
    public int getHeartRate() {
        try {
            return Integer.valueOf(heartRate);
        }catch (Exception e){
            e.printStackTrace();
            return 120;
        }
    }

    @SerializedName("distance_sum")
    public String distanceSum;

    public String getDistanceSum() {
        return distanceSum;
    }

    @SerializedName("football_career")
    public String footballCareer;

    public String getFootballCareer() {
        return footballCareer;
    }


    @SerializedName("download_url")
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
