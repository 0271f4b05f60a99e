/*
 * Drives SettingFieldPositionActivity as the fields tab's create button opens it. The test signs
 * in, places the device near a ground, and waits until the name input is filled with that ground's
 * name. It then marks four corners by pressing the centre mark between map drags and saves.
 * Finally it reads the user's fields back from the server to check the name and the corner order.
 * FieldFragment.needRefresh, a static flag, is cleared before the test and expected to be set
 * after saving.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.advanceClockUntil;
import static testsupport.Touches.press;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;

import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.beans.ParkHistoryParkListBean;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ApiServerRule;
import testsupport.DeviceLocation;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/** Marking a new field from the fields tab, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingFieldPositionActivityTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signInAndStandByAGround() throws Exception {
        // The flag is static, so it is cleared first; a value left over from before could
        // otherwise pass the check after saving.
        FieldFragment.needRefresh = false;
        WeChatSignIn.signIn(host);
        // the phone stands by a football ground of the search data file
        DeviceLocation.standAt(39.9700, 116.5502);
    }

    @Test
    public void fourCornersMarkedOnTheMapAreSavedInRingOrderUnderTheNearbyGroundsName() throws Exception {
        // opened as the fields tab's create button opens it
        SettingFieldPositionActivity.launchSettingFieldPosition(host, null, "", "", "", false, null, "保存球场");
        // The screen is built from the intent the launch helper started, so its extras are those
        // the create button passes.
        final SettingFieldPositionActivity screen = Robolectric.buildActivity(SettingFieldPositionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView name = screen.findViewById(R.id.heat_football_field_name_input);
        // The name arrives asynchronously from the nearby-ground lookup, so the clock is advanced
        // until it appears.
        advanceClockUntil(() -> "东坝绿茵足球场".equals(name.getText().toString()));
        assertEquals("东坝绿茵足球场", name.getText().toString());

        // the map is dragged under the centre mark to each corner: a diagonal one second
        View mapView = screen.findViewById(R.id.map_view);
        View mark = screen.findViewById(R.id.heat_football_setting_position_button);
        // Each press records currentLatLng, the point under the centre mark.
        press(mark);
        LatLng p1 = screen.currentLatLng;
        // In pixels the drags put the corners at (0,0), (-300,-200), (-300,0) and (0,-200). The
        // ring around the rectangle is therefore p1, p3, p2, p4, with p2 diagonal to p1.
        drag(mapView, -300, -200);
        press(mark);
        LatLng p2 = screen.currentLatLng;
        drag(mapView, 0, 200);
        press(mark);
        LatLng p3 = screen.currentLatLng;
        drag(mapView, 300, -200);
        press(mark);
        LatLng p4 = screen.currentLatLng;
        // After the fourth corner, the save button must be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.heat_football_creat_match_button).getVisibility());

        press(screen.findViewById(R.id.heat_football_creat_match_button));
        // Saving finishes the screen once the server answers, so the clock is advanced until it is
        // finishing.
        advanceClockUntil(screen::isFinishing);
        assertTrue("closes after saving", screen.isFinishing());
        assertTrue("asks the fields tab to reload", FieldFragment.needRefresh);

        // The fields are read back from the server; the first one listed is taken to be the one
        // just saved.
        ParkHistoryParkListDataBean park = parks().getData().get(0);
        assertEquals("东坝绿茵足球场", park.getParkName());
        // p2 is the corner across from p1, so it is saved third
        assertCorner(p1, park.getLat1(), park.getLon1());
        assertCorner(p3, park.getLat2(), park.getLon2());
        assertCorner(p2, park.getLat3(), park.getLon3());
        assertCorner(p4, park.getLat4(), park.getLon4());
    }

    private static void assertCorner(LatLng expected, String lat, String lon) {
        // Corners come back as strings. A 1e-9 tolerance demands that the coordinates survive the
        // round trip almost unchanged.
        assertEquals(expected.latitude, Double.parseDouble(lat), 1e-9);
        assertEquals(expected.longitude, Double.parseDouble(lon), 1e-9);
    }

    /** A finger drags the map by (dx, dy) pixels. */
    private static void drag(View mapView, float dx, float dy) {
        // Down at the view's centre, two moves 50 ms apart that reach (dx, dy), then up. All
        // events share one down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the main-looper tasks the drag posted before the next press reads the position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's fields as the fields tab asks for them. */
    private ParkHistoryParkListBean parks() throws InterruptedException {
        // The keys are alphabetical and pair with the values by position; lat and lon are the
        // standing point rounded to two decimals.
        String[] keys = {"channel", "huid", "lat", "lon", "systemType", "time", "version"};
        String[] values = {"hw", FootballPrefs.getHuid(host), "39.97", "116.55", "android", "" + System.currentTimeMillis(), "1.0"};
        String answer = SignedRequests.post(host, "https://api.fieldapp.example/getHistoryParkList.php", keys, values);
        return new Gson().fromJson(answer, ParkHistoryParkListBean.class);
    }
}
