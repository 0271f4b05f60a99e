/*
 * Writes debug messages to logcat under a fixed tag, but only when getDebugLevel finds its marker
 * file. Every call checks the file again, so creating or deleting it switches logging on or off
 * without a restart.
 */
package com.android.heatfootball.utils;

import android.util.Log;

import java.io.File;

public class LogDebug {

    public static String TAG = "heatfootball";

    public static String formatMessage(final String callerClassName, final String msg) {

        return String.format("%s, %s", callerClassName, msg);
    }

    public static void logDebug(String className, String message) {
        logIfEnabled(className, message, true);
    }

    public static void logIfEnabled(String className, String msg, boolean inUIThread) {

        // A false flag drops the message before the file is checked; logDebug always passes true.
        if(!inUIThread) return;

        DebugLevel debugLevel = getDebugLevel();

        if (msg == null) {
            msg = "";
        }

        if (debugLevel == DebugLevel.LEVEL_DEBUG || debugLevel == DebugLevel.LEVEL_TECH) {

            // Messages are cut to their first 500 characters, so a 600-character message logs only
            // 500.
            if (msg.length() > 500) {
                msg = msg.substring(0, 500);
            }

            Log.d(TAG, formatMessage(className, msg));
        }
    }

    // Debug output is enabled only when the marker file exists.
    public static DebugLevel getDebugLevel() {

        DebugLevel debugLevel = DebugLevel.LEVEL_PUBLISHER;
        // Any exception from the file check is swallowed, which leaves LEVEL_PUBLISHER and so
        // produces no output.
        try {
            File file = new File(LOG_FILE_PATH);
            if (file.exists()) {
                debugLevel = DebugLevel.LEVEL_TECH;
            }
        } catch (Exception ex) {
        }
        return debugLevel;
    }

    public enum DebugLevel {
        LEVEL_PUBLISHER, LEVEL_DEBUG, LEVEL_TECH
    }

    private static final String LOG_FILE_PATH = "//mnt//sdcard//29b2e3aa7596f75d0fda1f1f56183999";
}
