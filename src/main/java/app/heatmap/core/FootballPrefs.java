package app.heatmap.core;

import android.content.Context;

import java.util.UUID;

/**
 * The user's stored state. Text getters return "" (or "0" for counts and levels) when nothing is
 * stored, never null.
 */
public class FootballPrefs {
    /**
     * Values of the signed-in user; resetDefaults clears them.
     */
    private static final String USER = "football_user";
    /**
     * Values of the device that outlive a sign-in: privacy consent, guide status, permission-ask
     * counters and the device id.
     */
    private static final String DEVICE = "football_device";

    private static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    private static String getUserString(Context context, String key, String defaultValue) {
        return PrefsUtil.getStringPrefWithDefault(context, USER, key, defaultValue);
    }

    /**
     * Clears the user's values; the device values stay.
     */
    public static void resetDefaults(Context context) {
        context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static String getHuid(Context context) {
        return getUserString(context, "huid", "");
    }

    public static void setHuid(Context context, String value) {
        putString(context, USER, "huid", value);
    }

    public static String getNickname(Context context) {
        return getUserString(context, "nickname", "");
    }

    public static void setNickname(Context context, String value) {
        putString(context, USER, "nickname", value);
    }

    public static String getAvatarUrl(Context context) {
        return getUserString(context, "avatarUrl", "");
    }

    public static void setAvatarUrl(Context context, String value) {
        putString(context, USER, "avatarUrl", value);
    }

    public static String getGamesCount(Context context) {
        return getUserString(context, "gamesCount", "0");
    }

    public static void setGamesCount(Context context, String value) {
        putString(context, USER, "gamesCount", value);
    }

    /**
     * The career distance in km, 0 when none or not a number is stored.
     */
    public static float getDistanceSum(Context context) {
        try {
            return Float.parseFloat(getUserString(context, "distanceSum", "0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static void setDistanceSum(Context context, String value) {
        putString(context, USER, "distanceSum", value);
    }

    /**
     * The career play time in seconds, as text.
     */
    public static String getFootballCareer(Context context) {
        return getUserString(context, "footballCareer", "0");
    }

    public static void setFootballCareer(Context context, String value) {
        putString(context, USER, "footballCareer", value);
    }

    public static String getFootballCareerMip(Context context) {
        return getUserString(context, "footballCareerMip", "");
    }

    public static void setFootballCareerMip(Context context, String value) {
        putString(context, USER, "footballCareerMip", value);
    }

    public static String getFootballParkName(Context context) {
        return getUserString(context, "footballParkName", "");
    }

    public static void setFootballParkName(Context context, String value) {
        putString(context, USER, "footballParkName", value);
    }

    public static String getFootballDownloadUrl(Context context) {
        return getUserString(context, "footballDownloadUrl", "");
    }

    public static void setFootballDownloadUrl(Context context, String value) {
        putString(context, USER, "footballDownloadUrl", value);
    }

    public static String getUserGender(Context context) {
        return getUserString(context, "userGender", "");
    }

    public static void setUserGender(Context context, String value) {
        putString(context, USER, "userGender", value);
    }

    public static String getUserFoot(Context context) {
        return getUserString(context, "userFoot", "");
    }

    public static void setUserFoot(Context context, String value) {
        putString(context, USER, "userFoot", value);
    }

    public static String getUserHeight(Context context) {
        return getUserString(context, "userHeight", "");
    }

    public static void setUserHeight(Context context, String value) {
        putString(context, USER, "userHeight", value);
    }

    public static String getUserWeight(Context context) {
        return getUserString(context, "userWeight", "");
    }

    public static void setUserWeight(Context context, String value) {
        putString(context, USER, "userWeight", value);
    }

    public static String getUserPosition(Context context) {
        return getUserString(context, "userPosition", "");
    }

    public static void setUserPosition(Context context, String value) {
        putString(context, USER, "userPosition", value);
    }

    /**
     * The birthday as yyyy-MM-dd text, "" when none is stored.
     */
    public static String getBirthday(Context context) {
        return getUserString(context, "birthday", "");
    }

    public static void setBirthday(Context context, String value) {
        putString(context, USER, "birthday", value);
    }

    public static String getLevel(Context context) {
        return getUserString(context, "level", "0");
    }

    public static void setLevel(Context context, String value) {
        putString(context, USER, "level", value);
    }

    public static String getLevelValue(Context context) {
        return getUserString(context, "levelValue", "0");
    }

    public static void setLevelValue(Context context, String value) {
        putString(context, USER, "levelValue", value);
    }

    public static String getLevelMax(Context context) {
        return getUserString(context, "levelMax", "0");
    }

    public static void setLevelMax(Context context, String value) {
        putString(context, USER, "levelMax", value);
    }

    /**
     * The sprint speed threshold, 2.5 when none is stored (as UserInfoDataBean).
     */
    public static float getDashSpeed(Context context) {
        return PrefsUtil.getFloatPref(context, USER, "dashSpeed", 2.5f);
    }

    public static void setDashSpeed(Context context, float value) {
        context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit().putFloat("dashSpeed", value).apply();
    }

    /**
     * The high heart-rate threshold, 120 when none is stored (as UserInfoDataBean).
     */
    public static int getHeartRate(Context context) {
        return PrefsUtil.getIntPref(context, USER, "heartRate", 120);
    }

    public static void setHeartRate(Context context, int value) {
        putInt(context, USER, "heartRate", value);
    }

    /**
     * 1 when the newbie guide is done.
     */
    public static int getNewbieGuideStatus(Context context) {
        return PrefsUtil.getIntPref(context, DEVICE, "newbieGuideStatus", 0);
    }

    public static void setNewbieGuideStatus(Context context, int value) {
        putInt(context, DEVICE, "newbieGuideStatus", value);
    }

    /**
     * 1 when the user has agreed to the privacy terms.
     */
    public static int getPrivateStatus(Context context) {
        return PrefsUtil.getIntPref(context, DEVICE, "privateStatus", 0);
    }

    public static void setPrivateStatus(Context context, int value) {
        putInt(context, DEVICE, "privateStatus", value);
    }

    public static int getPermissionCameraNumber(Context context) {
        return PrefsUtil.getIntPref(context, DEVICE, "permissionCameraNumber", 0);
    }

    public static void setPermissionCameraNumber(Context context, int value) {
        putInt(context, DEVICE, "permissionCameraNumber", value);
    }

    public static int getPermissionCameraNumberEs(Context context) {
        return PrefsUtil.getIntPref(context, DEVICE, "permissionCameraNumberEs", 0);
    }

    public static void setPermissionCameraNumberEs(Context context, int value) {
        putInt(context, DEVICE, "permissionCameraNumberEs", value);
    }

    public static int getPermissionLocationNumber(Context context) {
        return PrefsUtil.getIntPref(context, DEVICE, "permissionLocationNumber", 0);
    }

    public static void setPermissionLocationNumber(Context context, int value) {
        putInt(context, DEVICE, "permissionLocationNumber", value);
    }

    /**
     * An id made once per installation and kept.
     */
    public static String getDeviceId(Context context) {
        String deviceId = PrefsUtil.getStringPrefWithDefault(context, DEVICE, "deviceId", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            putString(context, DEVICE, "deviceId", deviceId);
        }
        return deviceId;
    }
}
