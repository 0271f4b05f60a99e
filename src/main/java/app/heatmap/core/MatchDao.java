package app.heatmap.core;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A match's scores and figures, as the result screens show them (table match_stats of the
 * MatchRecordStore database). The map keys handed back are the column names.
 */
public class MatchDao {
    static final String STATS = "match_stats";
    static final String[] STATS_COLUMNS = {"defense", "attack", "speed", "bmi", "ability", "enthusiasm", "lv",
            "level_value", "level_max", "hot_value", "position", "mid", "dash_speed", "avg_speed", "cal",
            "max_heart_rate", "avg_heart_rate", "high_time", "dash_num"};

    public static boolean isMatchStored(Context context, String mid) {
        return !MatchRecordStore.query(context, STATS, "mid = ?", mid).isEmpty();
    }

    public static void deleteMatch(Context context, String mid) {
        MatchRecordStore.delete(context, STATS, "mid = ?", mid);
    }

    public static void saveMatchInfo(Context context, String defense, String attack, String speed, String bmi,
                                     String ability, String enthusiasm, String lv, String levelValue, String levelMax,
                                     String hotValue, String position, String mid, String dashSpeed, String avgSpeed,
                                     String cal, String maxHeartRate, String avgHeartRate, String highTime, String dashNum) {
        MatchRecordStore.insert(context, STATS, STATS_COLUMNS, new String[]{defense, attack, speed, bmi, ability,
                enthusiasm, lv, levelValue, levelMax, hotValue, position, mid, dashSpeed, avgSpeed, cal, maxHeartRate,
                avgHeartRate, highTime, dashNum});
    }

    /**
     * The match's columns (defense, attack, speed, bmi, ability, enthusiasm, lv, level_value,
     * level_max, hot_value, position, dash_speed, avg_speed, cal, max_heart_rate, avg_heart_rate,
     * high_time, dash_num); an empty map when none is stored.
     */
    public static Map<String, String> getMatchStats(Context context, String mid) {
        List<Map<String, String>> rows = MatchRecordStore.query(context, STATS, "mid = ?", mid);
        return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }
}
