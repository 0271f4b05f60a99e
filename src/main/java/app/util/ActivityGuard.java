/*
 * Asks an Activity for camera, camera plus storage, or location permission, and switches to a
 * settings prompt after repeated asks. Each method bumps its own static counter and raises it to
 * the count saved in FootballPrefs once that saved count reaches 3. It then either calls
 * requestPermissions, when the counter is below 3, or shows a dialog whose button opens this app's
 * details screen in system settings, and saves the counter. The three counters are kept apart,
 * both in memory and in preferences.
 */
package app.util;

import app.heatmap.core.FootballPrefs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class ActivityGuard {

    /**
     * The counters go up on every call, even when the permission is already granted, so they count
     * calls rather than refusals; they reset only when the process restarts.
     */
    public static int locationDenyCount = 0;
    public static int cameraDenyCount = 0;
    public static int cameraStorageDenyCount = 0;

    // From the third request on, the user is sent to the app settings instead.
    public static boolean requestCameraPermission(final Activity c) {
        // With nothing saved, calls one and two give counts 1 and 2 and request the permission.
        // Call three gives 3, shows the dialog and saves 3. After a restart, the first call counts
        // 1, finds the saved 3 and goes straight to the dialog.
        cameraDenyCount = cameraDenyCount + 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                c.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // The saved count takes over only once it reaches 3, so a saved 1 or 2 never raises
            // the in-memory counter.
            if (FootballPrefs.getPermissionCameraNumber(c) >= 3) {
                cameraDenyCount = FootballPrefs.getPermissionCameraNumber(c);
            }
            if (cameraDenyCount < 3) {
                c.requestPermissions(new String[]{Manifest.permission.CAMERA
                }, 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage("请打开相机权限才可继续使用应用功能");
                builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", c.getPackageName(), null);
                        intent.setData(uri);
                        // The settings screen is started with request code 10000, distinct from
                        // the code 0 used for requestPermissions.
                        c.startActivityForResult(intent, 10000);
                    }
                });
                builder.show();
                // Once 3 is saved, every later call resets the counter to that saved 3 before this
                // write, so the stored count stays at 3.
                FootballPrefs.setPermissionCameraNumber(c, cameraDenyCount);
            }
            // True means the permission is still missing and a request or dialog was shown. False
            // means it is granted, or the device is below Android 6.0, where no runtime request is
            // made.
            return true;
        }
        return false;
    }

    public static boolean requestCameraAndStoragePermission(final Activity c) {
        cameraStorageDenyCount = cameraStorageDenyCount + 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (c.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                        c.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
            if (FootballPrefs.getPermissionCameraNumberEs(c) >= 3) {
                cameraStorageDenyCount = FootballPrefs.getPermissionCameraNumberEs(c);
            }
            if (cameraStorageDenyCount < 3) {
                c.requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage("请打开相机权限和存储权限才可继续使用应用功能");
                builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", c.getPackageName(), null);
                        intent.setData(uri);
                        c.startActivityForResult(intent, 10000);
                    }
                });
                builder.show();
                FootballPrefs.setPermissionCameraNumberEs(c, cameraStorageDenyCount);
            }
            return true;
        }
        return false;
    }

    public static boolean requestLocationPermission(final Activity c) {
        locationDenyCount = locationDenyCount + 1;

        // Coarse and fine location are treated as a pair: if either one is missing, both are
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED || c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
            if (FootballPrefs.getPermissionLocationNumber(c) >= 3) {
                locationDenyCount = FootballPrefs.getPermissionLocationNumber(c);
            }
            if (locationDenyCount < 3) {
                c.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage("请打开位置权限才可继续使用应用功能");
                builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", c.getPackageName(), null);
                        intent.setData(uri);
                        c.startActivityForResult(intent, 10000);
                    }
                });
                builder.show();
                FootballPrefs.setPermissionLocationNumber(c, locationDenyCount);
            }
            // Logs only whether Android would show a rationale for coarse location; the result
            // does not affect the return value.
            Log.d("TAG", "-----requestLocation: " + ActivityCompat.shouldShowRequestPermissionRationale(c, Manifest.permission.ACCESS_COARSE_LOCATION));
            return true;
        }
        return false;
    }
}
