package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.heat.sdk.wechat.callback.LoginCallback;
import app.heatmap.core.MatchRecordStore;
import app.route.model.FieldCorners;
import app.util.ClickGuard;
import app.wechat.WxLoginManager;
import app.wechat.WxUserInfoFetcher;

import com.amap.api.maps.model.LatLng;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/**
 * The last import step against the API server stand-in (started where server_url points): heat
 * map, poster, stored record and confirmMatchPark_hw upload, then the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballConfirmPositionActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity host;
    private ApiServerStandIn server;

    @Before
    public void startServer() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = ApiServerStandIn.start(Uri.parse(host.getString(R.string.server_url)).getPort(), folder.getRoot().toPath());
        ClickGuard.lastCode = -1;
    }

    @After
    public void stopServer() {
        WxLoginManager.loginListener = null;
        server.stop();
    }

    @Test
    public void aPickedPositionBuildsStoresAndUploadsTheMatchThenOpensItsResult() throws Exception {
        String huid = login();
        // The session as FootballConfirmPlayTime built it, with the corners ChooesFieldActivity set.
        JSONArray locations = new JSONArray();
        for (int i = 0; i < 40; i++) {
            locations.put(new JSONObject().put("latitude", 39.6100 + i % 8 * 0.00008)
                    .put("longitude", 116.3292 + i / 8 * 0.00008).put("speed", 3.0 + i % 3));
        }
        long start = 1700000000000L;
        FieldCorners session = new FieldCorners(new JSONObject().put("locations", locations).put("exchangedLocations", new JSONArray()),
                "1.23", start, start + 600000, "33.33", "25.00", 100, 150, 120, 3, 2);
        session.setIndex((int) (start / 1000));
        session.setLabel("朝阳球场");
        session.setOrigin(new LatLng(39.6107, 116.3289));
        session.setDestination(new LatLng(39.6107, 116.3296));
        session.setViaStart(new LatLng(39.6099, 116.3297));
        session.setViaEnd(new LatLng(39.6099, 116.3291));
        final String mid = session.getIndex() + "";

        // As ChooesHomeFieldActivity opens it.
        FootballConfirmPositionActivity.launch(host, session.getLabel(), mid, session, "AB");
        final FootballConfirmPositionActivity screen = Robolectric.buildActivity(FootballConfirmPositionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.heat_football_position2).performClick();
        View next = screen.findViewById(R.id.heat_football_next_button);
        long t = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        final Intent[] result = new Intent[1];
        idleUntil(() -> (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("no result screen", result[0]);
        assertEquals(FootballCompetitionOverActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals("2", result[0].getStringExtra("dataType"));
        assertEquals(mid, result[0].getStringExtra("mid"));
        assertEquals("1.23", MatchRecordStore.getMatchInfo(screen, "2", mid).get("distance_all"));

        // The server took the upload: the pending row is gone and the poster is kept there.
        idleUntil(() -> !MatchRecordStore.hasMatch(screen, mid));
        assertFalse("upload still pending", MatchRecordStore.hasMatch(screen, mid));
        assertTrue(Files.isRegularFile(folder.getRoot().toPath().resolve("heatmaps").resolve(huid + "_" + mid + ".jpg")));
    }

    /** Signs a WeChat account in through the app's chain; gives the huid. */
    private String login() throws InterruptedException {
        final String[] huid = new String[1];
        WxLoginManager.loginListener = new LoginCallback() {
            @Override
            public void onSuccess(String openId, String unionId, String nickName, String avatarUrl, String expirationDate, String isNewUser) {
                huid[0] = unionId;
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }

            @Override
            public void onCancel() {
            }
        };
        new WxUserInfoFetcher().fetchAccessToken(host, "wxcode_0123456789abcdef0123456789abcdef_1");
        idleUntil(() -> huid[0] != null);
        assertNotNull("no login", huid[0]);
        return huid[0];
    }

    /** Volley and the two tasks deliver on the main looper, which Robolectric keeps paused until idled. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
