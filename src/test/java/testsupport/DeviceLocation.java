package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

/** The device's location, set the Android way (the AMap stand-in reads it from LocationManager). */
public final class DeviceLocation {

    private DeviceLocation() {
    }

    /** Grants the app both location permissions and puts the device at (latitude, longitude). */
    public static void standAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        simulateFix(latitude, longitude);
    }

    /** A GPS fix at (latitude, longitude), now. */
    public static void simulateFix(double latitude, double longitude) {
        simulateFix(latitude, longitude, 0);
    }

    /** The same, moving at speed metres a second. */
    public static void simulateFix(double latitude, double longitude, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(speed);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
