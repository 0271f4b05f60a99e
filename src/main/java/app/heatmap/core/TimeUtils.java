package app.heatmap.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts of the app, in the device's time zone.
 */
public class TimeUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "HH:mm";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String TIME_STAMP = "yyyy-MM-dd HH:mm:ss";

    /**
     * yyyy-MM-dd, e.g. a birthday or a match day.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE).format(new Date(millis));
    }

    /**
     * The yyyy-MM-dd day of a stored match time; text that does not start with a date is returned
     * as is.
     */
    public static String formatDate(String time) {
        return reformat(time, DATE);
    }

    /**
     * HH:mm.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    /**
     * The stored time of a match: yyyy-MM-dd HH:mm:ss.
     */
    public static String formatTimeStamp(long millis) {
        return new SimpleDateFormat(TIME_STAMP).format(new Date(millis));
    }

    /**
     * A stored match time as shown: yyyy-MM-dd HH:mm. Text without a date and a time (a day only,
     * or another form) is returned as is.
     */
    public static String formatTimeStamp(String time) {
        return reformat(time, DATE_TIME);
    }

    /**
     * A play time in milliseconds as HH:mm:ss; hours go past 24 (e.g. 100:00:00).
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A play time given as text in seconds (the server's football_career) as HH:mm:ss; text that
     * is not a number shows as 00:00:00.
     */
    public static String formatDuration(String seconds) {
        try {
            return formatDuration((long) (Double.parseDouble(seconds) * 1000));
        } catch (Exception e) {
            return formatDuration(0L);
        }
    }

    /**
     * Midnight at the start of the day of millis.
     */
    public static long getDayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Parses text with the pattern; null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the start of text with the pattern and writes it again with it, so a longer stamp is
     * cut to the pattern; null gives "" and text that does not match is returned unchanged.
     */
    private static String reformat(String text, String pattern) {
        if (text == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.format(format.parse(text));
        } catch (ParseException e) {
            return text;
        }
    }
}
