package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.request.callback.HttpCallback;
import app.request.RequestUtils;
import app.util.ClickGuard;
import app.wechat.WxLoginManager;
import app.wechat.WxUserInfoFetcher;

import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.beans.ParkHistoryParkListBean;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/** Marking a new field from the fields tab, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingFieldPositionActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity host;
    private ApiServerStandIn server;

    @Before
    public void startServer() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        int port = Uri.parse(host.getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
        ClickGuard.lastCode = -1;
        WxLoginManager.loginListener = null;
        FieldFragment.needRefresh = false;
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the phone stands by a football ground of the search data file
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9700);
        fix.setLongitude(116.5502);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fourCornersMarkedOnTheMapAreSavedInRingOrderUnderTheNearbyGroundsName() throws Exception {
        // opened as the fields tab's create button opens it
        SettingFieldPositionActivity.launchSettingFieldPosition(host, null, "", "", "", false, null, "保存球场");
        final SettingFieldPositionActivity screen = Robolectric.buildActivity(SettingFieldPositionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView name = screen.findViewById(R.id.heat_football_field_name_input);
        idleUntil(() -> "东坝绿茵足球场".equals(name.getText().toString()));
        assertEquals("东坝绿茵足球场", name.getText().toString());

        // the map is dragged under the centre mark to each corner: a diagonal one second
        View mapView = screen.findViewById(R.id.map_view);
        View mark = screen.findViewById(R.id.heat_football_setting_position_button);
        press(mark);
        LatLng p1 = screen.currentLatLng;
        drag(mapView, -300, -200);
        press(mark);
        LatLng p2 = screen.currentLatLng;
        drag(mapView, 0, 200);
        press(mark);
        LatLng p3 = screen.currentLatLng;
        drag(mapView, 300, -200);
        press(mark);
        LatLng p4 = screen.currentLatLng;
        assertEquals(View.VISIBLE, screen.findViewById(R.id.heat_football_creat_match_button).getVisibility());

        press(screen.findViewById(R.id.heat_football_creat_match_button));
        idleUntil(screen::isFinishing);
        assertTrue("closes after saving", screen.isFinishing());
        assertTrue("asks the fields tab to reload", FieldFragment.needRefresh);

        ParkHistoryParkListDataBean park = parks().getData().get(0);
        assertEquals("东坝绿茵足球场", park.getParkName());
        // p2 is the corner across from p1, so it is saved third
        assertCorner(p1, park.getLat1(), park.getLon1());
        assertCorner(p3, park.getLat2(), park.getLon2());
        assertCorner(p2, park.getLat3(), park.getLon3());
        assertCorner(p4, park.getLat4(), park.getLon4());
    }

    private static void assertCorner(LatLng expected, String lat, String lon) {
        assertEquals(expected.latitude, Double.parseDouble(lat), 1e-9);
        assertEquals(expected.longitude, Double.parseDouble(lon), 1e-9);
    }

    /** A finger drags the map by (dx, dy) pixels. */
    private static void drag(View mapView, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap: the buttons act when their release animation ends. */
    private static void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The user's fields as the fields tab asks for them. */
    private ParkHistoryParkListBean parks() throws InterruptedException {
        String[] keys = {"channel", "huid", "lat", "lon", "systemType", "time", "version"};
        String[] values = {"hw", FootballPrefs.getHuid(host), "39.97", "116.55", "android", "" + System.currentTimeMillis(), "1.0"};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) map.put(keys[i], values[i]);
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(host, "https://api.fieldapp.example/getHistoryParkList.php", keys, values, map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = "{}";
            }
        });
        idleUntil(() -> answer[0] != null);
        return new Gson().fromJson(answer[0], ParkHistoryParkListBean.class);
    }

    /** The WeChat sign-in chain from an authorization code, as WXEntryActivity goes on with it. */
    private void signIn() throws InterruptedException {
        new WxUserInfoFetcher().fetchAccessToken(host, "wxcode_0123456789abcdef0123456789abcdef_1");
        idleUntil(() -> !FootballPrefs.getHuid(host).isEmpty());
    }

    /** Volley delivers on the main looper, which Robolectric keeps paused until idled. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
