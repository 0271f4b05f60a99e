/*
 * Process-wide logger behind a lazily created instance. logDebug and logError write to Logcat
 * under the tag "Logger" only while enabled is true, and enabled starts false, so nothing is
 * logged until setEnabled(true) is called.
 */
package app.update.log;

import android.util.Log;

public class Logger {
    public Logger() {
    }

    public static Logger instance = null;

    public static Logger getInstance() {
        if (null == instance) {
            instance = new Logger();
        }
        return instance;
    }

    public boolean enabled;
    public void logDebug(String msg) {
        if (enabled) {
            Log.d("Logger", msg);
        }
    }

    public void logError(String msg) {
        if (enabled) {
            Log.e("Logger", msg);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
