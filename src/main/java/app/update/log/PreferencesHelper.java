/*
 * Keeps one lazily created, synchronized instance over the private "download_sp" preferences file,
 * opened from the application Context, and reads and writes long values there. putLong saves
 * through apply, which returns before the write reaches disk.
 */
package app.update.log;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    public SharedPreferences sp;

    public PreferencesHelper(Context context) {
        sp = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    public static PreferencesHelper instance = null;

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (null == instance) {
            instance = new PreferencesHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * defaultValue is unboxed for the call, so passing null throws NullPointerException.
     */
    public long getLong(String key, Long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public PreferencesHelper putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }
}
