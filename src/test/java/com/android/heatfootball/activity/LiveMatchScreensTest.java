/*
 * Tests three flows against the API server: GuessFieldActivity, which lists parks near the last
 * known location; FootballBindDeviceMatchActivity and FootballCountDownActivity, which mark a
 * match ready and count down to the live screen; and FootballStartActivity, which turns the
 * device's location fixes into distance, walk records and a stored match. DLAT is 60 m divided by
 * 111 320 m per degree, and DLON is 100 m divided by that times cos(LAT), so fractions of them
 * give points of the field. map() converts such points to the map's coordinates, and touch() sends
 * raw motion events to a view.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.LocationForcegroundService;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import testsupport.ApiServerRule;
import testsupport.DeviceLocation;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/**
 * The screens of another version that nothing in the app starts: nearby fields (getParkList), the
 * ready request (updateMatchReadyStatus) and countdown, and the live match tracked from the
 * device's location fixes up to its stored record, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchScreensTest {

    // A 100 m x 60 m field, in the device's (WGS-84) coordinates.
    private static final double LAT = 39.98, LON = 116.30, DLAT = 60 / 111320.0, DLON = 100 / (111320.0 * Math.cos(Math.toRadians(LAT)));

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void nearbyFieldsAreListedAndThePickedOneGoesOnToFieldMarking() throws Exception {
        // Signed in first, so the huid sent with createPark belongs to an account.
        WeChatSignIn.signIn(host);
        // Keys in alphabetical order with values matched by index; the four corners span 39.9800
        // to 39.9806 and 116.3000 to 116.3010.
        String[] keys = {"channel", "huid", "lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4", "park_name", "systemType", "time", "version"};
        String[] values = {"hw", FootballPrefs.getHuid(host), "39.9800", "39.9800", "39.9806", "39.9806", "116.3000", "116.3010",
                "116.3010", "116.3000", "朝阳球场", "android", String.valueOf(System.currentTimeMillis()), "1.0"};
        String created = SignedRequests.post(host, "https://api.fieldapp.example/createPark.php", keys, values);
        // The answer carries the new park id under data.pid, compared below with the extra passed
        // to field marking.
        String pid = new JSONObject(created).getJSONObject("data").getString("pid");

        AMapLocation here = new AMapLocation("lbs");
        here.setLatitude(39.9801);
        here.setLongitude(116.3004);
        // lastLocation is static; setting it inside the created park gives the screen a position
        // to search around.
        MainActivity.lastLocation = here;
        GuessFieldActivity screen = Robolectric.buildActivity(GuessFieldActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.heat_football_guess_listview);
        // The list gets its adapter only after the nearby-parks answer arrives.
        idleUntil(() -> list.getAdapter() != null);
        // Only the park created above lies near the position.
        assertEquals(1, list.getAdapter().getCount());

        // Clicks the first row, using a row view from the adapter itself.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent marking = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingFieldPositionActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("朝阳球场", marking.getStringExtra("fieldName"));
        assertEquals(pid, marking.getStringExtra("pid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playingWithoutADeviceMarksTheMatchReadyThenCountsDownToTheLiveMatch() throws Exception {
        WeChatSignIn.signIn(host);
        Intent intent = new Intent(host, FootballBindDeviceMatchActivity.class).putExtra("mid", "m7").putExtra("parkName", "朝阳球场");
        // Corner i gets 39.98 + i × 0.0001 and 116.30 + i × 0.0001, so lat3 is 39.9803 and lon4 is
        // 116.3004, the values checked on the live screen's intent.
        for (int i = 1; i <= 4; i++) {
            intent.putExtra("lat" + i, 39.98 + i * 0.0001).putExtra("lon" + i, 116.30 + i * 0.0001);
        }
        FootballBindDeviceMatchActivity bind = Robolectric.buildActivity(FootballBindDeviceMatchActivity.class, intent).setup().get();
        // A down then an up event, as a tap gives.
        touch(bind.findViewById(R.id.heat_football_not_bind_device), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final Intent[] countdown = new Intent[1];
        // Saves each polled intent, since getNextStartedActivity consumes it.
        idleUntil(() -> (countdown[0] = shadowOf(bind).getNextStartedActivity()) != null);
        assertEquals(FootballCountDownActivity.class.getName(), countdown[0].getComponent().getClassName());
        assertTrue(bind.isFinishing());

        FootballCountDownActivity count = Robolectric.buildActivity(FootballCountDownActivity.class, countdown[0]).setup().get();
        // The count starts at "3"; the 3100 ms idled next pass three whole seconds, after which
        // the live screen is started.
        assertEquals("3", ((TextView) count.findViewById(R.id.heat_football_count_down_number)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent live = shadowOf(count).getNextStartedActivity();
        assertEquals(FootballStartActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(39.9803, live.getDoubleExtra("lat3", 0), 1e-9);
        assertEquals(116.3004, live.getDoubleExtra("lon4", 0), 1e-9);
        // The countdown leaves the park name in FootballPrefs for the live screen.
        assertEquals("朝阳球场", FootballPrefs.getFootballParkName(count));
    }

    @Test
    public void aLiveMatchTracksTheFixesInsideTheFieldAndStoresItsRecordAtTheEnd() throws Exception {
        // Without the fine location permission the screen receives no fixes.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The career value becomes the mid of the stored record, "5400" below.
        FootballPrefs.setFootballCareer(host, "5400");
        // As FootballCountDownActivity leaves the park name and starts the live screen, with the
        // field's corners on the map (GCJ-02).
        FootballPrefs.setFootballParkName(host, "朝阳球场");
        // Corners in the order south-west, south-east, north-east, north-west, each converted from
        // GPS to map coordinates.
        LatLng[] c = {map(0, 0), map(0, 1), map(1, 1), map(1, 0)};
        FootballStartActivity.launch(host, c[0].latitude, c[0].longitude, c[1].latitude, c[1].longitude,
                c[2].latitude, c[2].longitude, c[3].latitude, c[3].longitude, false);
        ActivityController<FootballStartActivity> controller = Robolectric.buildActivity(FootballStartActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        FootballStartActivity screen = controller.get();

        // The player runs across the field, 15 m a fix, set on the device the Android way.
        for (int i = 0; i <= 6; i++) {
            // Each fix lies halfway up the field; the east fraction runs 0.05, 0.20 up to 0.95, 15
            // m a step, so six steps give 90 m, shown as "0.09".
            DeviceLocation.simulateFix(LAT + DLAT / 2, LON + DLON * (0.05 + i * 0.15));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("0.09", ((TextView) screen.findViewById(R.id.heat_football_run_distance)).getText().toString());
        // Then back along the south touchline, 3 m outside the field at 3 m/s, 7.5 m a fix: the
        // steps count, and each ten samples go once into the walk records.
        for (int i = 0; i < 12; i++) {
            // 3 / 111 320 degrees puts the fixes about 3 m south of the south edge; the east
            // fraction runs from 0.95 down to 0.125 in steps of 0.075.
            DeviceLocation.simulateFix(LAT - 3 / 111320.0, LON + DLON * (0.95 - i * 0.075), 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Only the steps outside the field raise the shown distance from "0.09" to "0.17".
        assertEquals("0.17", ((TextView) screen.findViewById(R.id.heat_football_run_distance)).getText().toString());

        touch(screen.findViewById(R.id.pause), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Pressing pause shows the continue control.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.isContinue).getVisibility());
        // In the background while paused, the foreground service keeps the app alive.
        controller.pause();
        // Pausing the activity while the match is paused starts the foreground service.
        assertEquals(LocationForcegroundService.class.getName(),
                shadowOf(host.getApplication()).getNextStartedService().getComponent().getClassName());
        controller.resume();

        // The end button held until its ring is full.
        touch(screen.findViewById(R.id.end), MotionEvent.ACTION_DOWN);
        // Only ACTION_DOWN is sent, so the end button stays held through the 2 s of idling, after
        // which the result screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(FootballCompetitionOverActivity.class.getName(), result.getComponent().getClassName());
        // Data type "0" is the one used for live matches, with the career value as mid.
        assertEquals("0", result.getStringExtra("dataType"));
        assertEquals("5400", result.getStringExtra("mid"));
        Map<String, String> record = MatchRecordStore.getMatchInfo(screen, "0", "5400");
        assertEquals("0.17", record.get("distance_all"));
        // match_data is JSON whose userLocationLegalOutSide holds one array of samples per walk
        // record: two records, the second with ten samples.
        JSONArray walks = new JSONObject(record.get("match_data")).getJSONArray("userLocationLegalOutSide");
        assertEquals(2, walks.length());
        assertEquals(10, walks.getJSONArray(1).length());
        assertEquals("朝阳球场", record.get("park_name"));
        assertEquals("1", record.get("game_number"));
        // The live screen closes once it has handed over to the result screen.
        assertTrue(screen.isFinishing());
    }

    /** A point of the field (0..1 along north and east) in the map's coordinates. */
    private LatLng map(double north, double east) {
        // AMap's CoordinateConverter turns the WGS-84 point at the given fractions of DLAT and
        // DLON into the GCJ-02 coordinates that the map and launch use.
        return new CoordinateConverter(host).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(LAT + north * DLAT, LON + east * DLON)).convert();
    }

    /**
     * Every event from one call shares the same down time, event time and point (0, 0), so a down
     * then an up arrive as one instant tap.
     */
    private static void touch(View view, int... actions) {
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
        }
    }
}
