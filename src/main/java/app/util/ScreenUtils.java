/*
 * Reports display metrics and device build strings, and checks and requests permission to write to
 * external storage for an Activity.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.heatfootball.utils.LogDebug;

public final class ScreenUtils {
    public static float getScreenDensity() {
        // Resources.getSystem() gives system-wide metrics for the default display, not the
        // configuration of any particular Activity.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The result is a two-element array, width first, both in pixels.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new int[]{width, height};
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static void requestStoragePermission(Context context) {
        // Only an Activity can show the permission dialog, so any other context is logged and
        // ignored.
        if (context instanceof Activity) {
            try {
                Activity a = (Activity) context;
                if (needsStoragePermission(a)) {
                    // Activity.requestPermissions exists only from Android 6.0, so older devices
                    // go through ActivityCompat.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        a.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, errors included, is logged and swallowed, and the method returns
                // normally either way.
                LogDebug.logDebug("su", "request permissions error: " + e.getMessage());
            }
        } else {
            LogDebug.logDebug("su", "request permission error for context not an presenter");
        }
    }

    /**
     * True when the permission is denied.
     */
    public static boolean needsStoragePermission(Activity activity) {
        boolean needRequest;
        // ContextCompat covers devices below Android 6.0, where Activity.checkSelfPermission does
        // not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            needRequest = ContextCompat.checkSelfPermission(activity, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED;
        } else {
            //检查当前APP需要申请的权限是否被授予了
            needRequest = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED;
        }
        return needRequest;
    }

}
