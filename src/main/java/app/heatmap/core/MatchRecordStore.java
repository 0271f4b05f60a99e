/*
 * Keeps matches in one SQLite database through a few generic helpers: insert, delete and query
 * each open a fresh Database, do one operation and close it again, so no connection is shared
 * between calls. Every column is TEXT except synced, and query hands each row back as a map of
 * column name to text in rowid (insertion) order. Records, pending uploads, Huawei uploads with
 * eight corner coordinates, and per-user server answers are all stored through these helpers;
 * MatchDao reuses them for match_stats. Nothing here enforces uniqueness, so callers check with
 * hasRecord, containsUpload or hasMatch before inserting.
 */
package app.heatmap.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The local store of matches, in one SQLite database:
 * - match_record: the matches shown on the result screens, by type ("0" live, "1" history, "2"
 *   watch) and mid; synced is 1 once the match has been seen (result screen or server history).
 * - match_upload / huawei_upload: the uploads still to send (updateMatchInfo and
 *   confirmMatchPark_hw), resent by MainActivity on resume and deleted when the server accepts
 *   them.
 * - server_answer: the last answer of getHistoryParkList and getHistoryMatchList per user, shown
 *   when offline.
 * The map keys handed back are the column names.
 */
public class MatchRecordStore {
    private static final String RECORD = "match_record";
    private static final String UPLOAD = "match_upload";
    private static final String HUAWEI_UPLOAD = "huawei_upload";
    private static final String ANSWER = "server_answer";
    /**
     * These two are not tables but values of the name column of server_answer, one per kind of
     * saved answer.
     */
    private static final String PARK_HISTORY = "park_history";
    private static final String MATCH_LIST = "match_list";

    /**
     * The order of these names must match the order of the values array built in insertRecord,
     * since insert pairs them by index.
     */
    private static final String[] RECORD_COLUMNS = {"type", "points", "match_data", "distance_all", "playtime",
            "playtime_string", "time_stamp", "heatmap_url", "park_name", "game_number", "start_time", "mid"};
    private static final String[] UPLOAD_COLUMNS = {"channel", "distance_sum", "football_career", "game_time",
            "huid", "mid", "time", "version", "match_data", "image_key", "park_name", "data_source", "pid"};
    /**
     * Appended after UPLOAD_COLUMNS in huawei_upload, so its rows hold 21 columns; lat1..lat4 come
     * before lon1..lon4, as in insertPlayRecord's parameters.
     */
    private static final String[] CORNER_COLUMNS = {"lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4"};

    /**
     * The database of MatchRecordStore and MatchDao.
     */
    static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // onCreate runs only when this database file does not exist yet; on a device that
            // already has it, the tables are not created again.
            super(context, "football_match.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // synced defaults to 0, so each newly inserted record counts as not yet seen until
            // syncMatch sets it.
            db.execSQL("CREATE TABLE " + RECORD + " (" + columns(RECORD_COLUMNS) + ", synced INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + UPLOAD + " (" + columns(UPLOAD_COLUMNS) + ")");
            db.execSQL("CREATE TABLE " + HUAWEI_UPLOAD + " (" + columns(UPLOAD_COLUMNS) + ", " + columns(CORNER_COLUMNS) + ")");
            // Has no key, so one row per name and huid is kept only by saveAnswer deleting before
            // it inserts.
            db.execSQL("CREATE TABLE " + ANSWER + " (name TEXT, huid TEXT, body TEXT)");
            db.execSQL("CREATE TABLE " + MatchDao.STATS + " (" + columns(MatchDao.STATS_COLUMNS) + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Turns names into a column list, e.g. {"lat1", "lat2"} gives "lat1 TEXT, lat2 TEXT"; an
         * empty array gives "".
         */
        private static String columns(String[] names) {
            StringBuilder sb = new StringBuilder();
            for (String name : names) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(name).append(" TEXT");
            }
            return sb.toString();
        }
    }

    /**
     * columns[i] takes values[i]; values must be at least as long as columns or the loop throws,
     * and a null value is stored as NULL.
     */
    static void insert(Context context, String table, String[] columns, String[] values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        // The database is opened for this one insert and closed in finally even when the insert
        // throws.
        Database database = new Database(context);
        try {
            database.getWritableDatabase().insert(table, null, row);
        } finally {
            database.close();
        }
    }

    static void delete(Context context, String table, String where, String... args) {
        Database database = new Database(context);
        try {
            database.getWritableDatabase().delete(table, where, args);
        } finally {
            database.close();
        }
    }

    /**
     * The rows that match, each as a map of column name to text.
     */
    static List<Map<String, String>> query(Context context, String table, String where, String... args) {
        List<Map<String, String>> rows = new ArrayList<>();
        Database database = new Database(context);
        try {
            // Passing null columns returns every column, and ordering by rowid returns rows oldest
            // first, which is what getRecordIds and the first-row lookups rely on; a null where
            // returns the whole table.
            Cursor cursor = database.getReadableDatabase().query(table, null, where, args, null, null, "rowid");
            try {
                while (cursor.moveToNext()) {
                    Map<String, String> row = new HashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // getString gives the text form of each value, so synced comes back as "0"
                        // or "1", and a NULL column is put in the map as null.
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
        } finally {
            database.close();
        }
        return rows;
    }

    // ---- match records

    public static boolean hasRecord(Context context, String type, String mid) {
        // Both type and mid must match, so the same mid may be stored once under each type.
        return !query(context, RECORD, "type = ? AND mid = ?", type, mid).isEmpty();
    }

    public static void insertRecord(Context context, String type, String points, String matchData, String distanceAll,
                                    String playtime, String playtimeString, String timeStamp, String heatmapUrl,
                                    String parkName, String gameNumber, String startTime, String mid) {
        insert(context, RECORD, RECORD_COLUMNS, new String[]{type, points, matchData, distanceAll, playtime,
                playtimeString, timeStamp, heatmapUrl, parkName, gameNumber, startTime, mid});
    }

    /**
     * The record's columns (distance_all, playtime_string, time_stamp, park_name, game_number,
     * heatmap_url, ...); an empty map when there is no such record.
     */
    public static Map<String, String> getMatchInfo(Context context, String type, String mid) {
        List<Map<String, String>> rows = query(context, RECORD, "type = ? AND mid = ?", type, mid);
        // If the same type and mid was inserted twice, the oldest row is the one returned.
        return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }

    /**
     * Marks the record as seen, so it is no longer counted as new.
     */
    public static void syncMatch(Context context, String type, String mid) {
        ContentValues row = new ContentValues();
        row.put("synced", 1);
        Database database = new Database(context);
        try {
            // Updates every row with this type and mid; when there is none, nothing changes and no
            // error is raised.
            database.getWritableDatabase().update(RECORD, row, "type = ? AND mid = ?", new String[]{type, mid});
        } finally {
            database.close();
        }
    }

    /**
     * The number of records of the type not seen yet.
     */
    public static int getRecordCount(Context context, String type) {
        // Runs the full query of getRecordIds and counts its entries rather than asking SQLite to
        // count.
        return getRecordIds(context, type).size();
    }

    /**
     * The mids of the records of the type not seen yet, oldest first.
     */
    public static LinkedList<String> getRecordIds(Context context, String type) {
        LinkedList<String> ids = new LinkedList<>();
        // Only rows still at synced 0 are listed, so after syncMatch a mid drops out of both this
        // list and getRecordCount.
        for (Map<String, String> row : query(context, RECORD, "type = ? AND synced = 0", type)) {
            ids.add(row.get("mid"));
        }
        return ids;
    }

    // ---- uploads still to send

    public static boolean containsUpload(Context context, String mid) {
        return !query(context, UPLOAD, "mid = ?", mid).isEmpty();
    }

    public static void insertUpload(Context context, String channel, String distanceSum, String footballCareer,
                                    String gameTime, String huid, String mid, String time, String version,
                                    String matchData, String imageKey, String parkName, String dataSource, String pid) {
        insert(context, UPLOAD, UPLOAD_COLUMNS, new String[]{channel, distanceSum, footballCareer, gameTime, huid, mid,
                time, version, matchData, imageKey, parkName, dataSource, pid});
    }

    public static List<Map<String, String>> getMatches(Context context) {
        // A null where returns every pending upload, oldest first.
        return query(context, UPLOAD, null);
    }

    public static void deleteMatch(Context context, String mid) {
        // Removes every pending row with this mid, so duplicates inserted without a containsUpload
        // check go too.
        delete(context, UPLOAD, "mid = ?", mid);
    }

    /**
     * The contents of the file that holds a match's match_data, named by its key in the files
     * directory; "" when there is none.
     */
    public static String readMatchData(Context context, String key) {
        // The key is used as a file name inside the app's files directory.
        File file = new File(context.getFilesDir(), key);
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from the file length read before reading; a missing file throws
            // FileNotFoundException, an IOException, so the method returns "".
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked, so it loops; if the file ends early
            // (n < 0), only the bytes read so far are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean hasMatch(Context context, String mid) {
        return !query(context, HUAWEI_UPLOAD, "mid = ?", mid).isEmpty();
    }

    public static void insertPlayRecord(Context context, String channel, String distanceSum, String footballCareer,
                                        String gameTime, String huid, String mid, String time, String version,
                                        String matchData, String imageKey, String parkName, String dataSource, String pid,
                                        String lat1, String lat2, String lat3, String lat4,
                                        String lon1, String lon2, String lon3, String lon4) {
        // Builds the 21 column names, the 13 upload columns followed by the 8 corner columns, to
        // line up with the 21 values passed next.
        String[] columns = new String[UPLOAD_COLUMNS.length + CORNER_COLUMNS.length];
        System.arraycopy(UPLOAD_COLUMNS, 0, columns, 0, UPLOAD_COLUMNS.length);
        System.arraycopy(CORNER_COLUMNS, 0, columns, UPLOAD_COLUMNS.length, CORNER_COLUMNS.length);
        insert(context, HUAWEI_UPLOAD, columns, new String[]{channel, distanceSum, footballCareer, gameTime, huid, mid,
                time, version, matchData, imageKey, parkName, dataSource, pid, lat1, lat2, lat3, lat4, lon1, lon2, lon3, lon4});
    }

    public static List<Map<String, String>> getHuaweiMatches(Context context) {
        return query(context, HUAWEI_UPLOAD, null);
    }

    public static void deleteHuaweiMatch(Context context, String mid) {
        delete(context, HUAWEI_UPLOAD, "mid = ?", mid);
    }

    // ---- last server answers

    private static void saveAnswer(Context context, String name, String huid, String body) {
        // Delete then insert keeps one row per name and huid; they run as two separate openings,
        // not one transaction.
        delete(context, ANSWER, "name = ? AND huid = ?", name, huid);
        insert(context, ANSWER, new String[]{"name", "huid", "body"}, new String[]{name, huid, body});
    }

    /**
     * The answer saved for the signed-in user, "" when there is none.
     */
    private static String getAnswer(Context context, String name) {
        // Looks up by the signed-in user's huid from FootballPrefs, while the save methods take
        // huid as a parameter, so an answer saved for another huid is not returned here.
        List<Map<String, String>> rows = query(context, ANSWER, "name = ? AND huid = ?", name, FootballPrefs.getHuid(context));
        // Both a missing row and a NULL body end up as "".
        String body = rows.isEmpty() ? null : rows.get(0).get("body");
        return body == null ? "" : body;
    }

    public static void saveParkHistory(Context context, String huid, String response) {
        // Stored under the park_history name, replacing this user's previous park history answer.
        saveAnswer(context, PARK_HISTORY, huid, response);
    }

    public static String getParkHistory(Context context) {
        return getAnswer(context, PARK_HISTORY);
    }

    public static void saveMatchList(Context context, String huid, String response) {
        // Stored under the match_list name, replacing this user's previous match list answer.
        saveAnswer(context, MATCH_LIST, huid, response);
    }

    public static String getCachedMatchList(Context context) {
        return getAnswer(context, MATCH_LIST);
    }
}
