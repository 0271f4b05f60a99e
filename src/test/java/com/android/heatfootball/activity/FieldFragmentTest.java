package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.request.callback.HttpCallback;
import app.request.RequestUtils;
import app.ui.list.FieldListAdapter;
import app.util.ClickGuard;
import app.wechat.WxLoginManager;
import app.wechat.WxUserInfoFetcher;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/** The fields tab of the main screen against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FieldFragmentTest {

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
        MainActivity.lastLocation = null;
        MainActivity.locationClient = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedFieldsAreListedNearestFirstASwipedDeleteReachesTheServerAndAFieldStartsAnImport() throws Exception {
        signIn();
        // two fields: one at the fix, one about 1 km north
        createPark("朝阳球场", 39.6107, 116.3289, 39.6099, 116.3297);
        createPark("北苑球场", 39.6197, 116.3289, 39.6189, 116.3297);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.6103);
        fix.setLongitude(116.3293);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> MainActivity.lastLocation != null);
        main.findViewById(R.id.rb_channel).performClick();
        final ListView list = main.findViewById(R.id.heat_football_field_listview);
        final TextView number = main.findViewById(R.id.heat_football_field_number);
        idleUntil(() -> list.getAdapter() instanceof FieldListAdapter);
        assertEquals("2 个", number.getText().toString());
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));
        assertEquals("北苑球场", nameOf(list.getChildAt(1)));

        // a swipe to the left opens the second row; a tap on its content only closes it
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        int w = row.getWidth();
        touch(list, y, w - 20, w - 200, w - 500, w - 500);
        assertTrue("menu open", row.getScrollX() > 0);
        touch(list, y, 20, 20);
        assertEquals(0, row.getScrollX());
        // swiped again, its delete button deletes that field on the server, and the list reloads
        touch(list, y, w - 20, w - 200, w - 500, w - 500);
        touch(list, y, w - row.getScrollX() / 2f, w - row.getScrollX() / 2f);
        idleUntil(() -> "1 个".equals(number.getText().toString()));
        assertEquals("1 个", number.getText().toString());
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));

        // offline, coming back to the tab shows the list the server gave last
        server.stop();
        final Object shown = list.getAdapter();
        main.findViewById(R.id.rb_message).performClick();
        main.findViewById(R.id.rb_channel).performClick();
        idleUntil(() -> list.getAdapter() != shown);
        assertEquals("您当前网络不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("1 个", number.getText().toString());
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));

        // the row's start button opens the import with the field and its corners
        list.getChildAt(0).findViewById(R.id.heat_football_field_start_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FootballConfirmPlayTime.class.getName(), next.getComponent().getClassName());
        assertEquals("朝阳球场", FootballConfirmPlayTime.field.getParkName());
        assertEquals("39.6099", FootballConfirmPlayTime.field.getLat3());
        assertEquals("116.3289", FootballConfirmPlayTime.field.getLon4());

        // the create button opens the field marking screen in its save mode
        touch(main.findViewById(R.id.heat_football_create_field_button), 1, 1, 1);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFieldPositionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("保存球场", next.getStringExtra("text"));
    }

    private static String nameOf(View row) {
        return ((TextView) row.findViewById(R.id.heat_football_field_name)).getText().toString();
    }

    /** A finger goes down at the first x, moves through the others and lifts at the last. */
    private static void touch(View view, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, xs[i], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The WeChat sign-in chain from an authorization code, as WXEntryActivity goes on with it. */
    private void signIn() throws InterruptedException {
        new WxUserInfoFetcher().fetchAccessToken(host, "wxcode_0123456789abcdef0123456789abcdef_1");
        idleUntil(() -> !FootballPrefs.getHuid(host).isEmpty());
    }

    /** createPark as SettingFieldPositionActivity sends it (corners 1 and 3 given, 2 and 4 derived). */
    private void createPark(String name, double lat1, double lon1, double lat3, double lon3) throws InterruptedException {
        String[] keys = {"channel", "huid", "lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4", "park_name", "systemType", "time", "version"};
        String[] values = {"hw", FootballPrefs.getHuid(host), "" + lat1, "" + lat1, "" + lat3, "" + lat3,
                "" + lon1, "" + lon3, "" + lon3, "" + lon1, name, "android", "" + System.currentTimeMillis(), "1.0"};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) map.put(keys[i], values[i]);
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(host, "https://api.fieldapp.example/createPark.php", keys, values, map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = msg;
            }
        });
        idleUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"code\":1000"));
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
