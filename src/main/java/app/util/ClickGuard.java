/*
 * Rejects a repeated tap on the same action code within a time window, using one static record
 * that every caller shares.
 */
package app.util;

public class ClickGuard {
    public static long lastTime = 0;
    public static long intervalMs = 2000;
    public static int lastCode = -1;

    public static boolean isRepeatClick(int code) {
        return ClickGuard.checkRepeat(code, ClickGuard.intervalMs);
    }

    // Returns true when the same code was seen again within the interval.
    public static boolean checkRepeat(int code, long interval) {
        long currentTime = System.currentTimeMillis();
        if (ClickGuard.lastCode == code && ClickGuard.lastTime > 0 && (currentTime - ClickGuard.lastTime) < interval) {
            return true;
        }

        // Only accepted clicks update the record, so with the default 2000 ms a click at 0 ms is
        // accepted, one at 1500 ms rejected, and one at 2100 ms accepted. A different code is
        // always accepted.
        ClickGuard.lastTime = currentTime;
        ClickGuard.lastCode = code;
        return false;
    }
}
