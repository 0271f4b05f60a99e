// Stand-in for AMap's AMapLocationClient (location SDK): hands on to Android's LocationManager (last known GPS
// or network fix, once or every interval, on the main looper), delivered in GCJ-02, or an error code and text.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

/**
 * startLocation posts a tick to the main looper. Each tick reports the newer of LocationManager's
 * last known GPS and network fixes, or the GPS fix whenever gpsFirst is set, converted to GCJ-02,
 * then posts itself again after each interval unless onceLocation is set. No positioning of its
 * own runs, unlike AMap, which locates the device from satellites, Wi-Fi and cell towers, so a
 * test must first put a fix into LocationManager.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = locate();
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** The first result arrives on the main looper right after this call returns. */
    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return error(ERROR_NO_PERMISSION, "location permission not granted");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
        Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        Location fix;
        if (gps == null || network == null) {
            fix = gps != null ? gps : network;
        } else {
            fix = option.gpsFirst || gps.getTime() >= network.getTime() ? gps : network;
        }
        if (fix == null) {
            return error(ERROR_NO_FIX, "no GPS or network fix");
        }
        AMapLocation result = new AMapLocation(fix);
        LatLng converted = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
        result.setLatitude(converted.latitude);
        result.setLongitude(converted.longitude);
        return result;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static AMapLocation error(int code, String text) {
        AMapLocation result = new AMapLocation("lbs");
        result.setError(code, text);
        return result;
    }
}
