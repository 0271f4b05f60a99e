/*
 * Drives the last import step, FootballConfirmPositionActivity, and the goal chooser
 * ChooesHomeFieldActivity, each launched with a FieldCorners session built by session(). The first
 * test signs in to get a huid, picks the second position, presses next, waits for the result
 * screen intent and then for the upload to remove the pending row from MatchRecordStore. The
 * second test recreates the chooser as a configuration change would and checks its session
 * survives.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;
import static testsupport.Touches.press;

import android.app.Activity;
import android.content.Intent;

import app.heatmap.core.MatchRecordStore;
import app.route.model.FieldCorners;

import com.amap.api.maps.model.LatLng;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import testsupport.ApiServerRule;
import testsupport.WeChatSignIn;

/**
 * The last import step against the API server stand-in (started where server_url points): heat
 * map, poster, stored record and confirmMatchPark_hw upload, then the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballConfirmPositionActivityTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    /**
     * JUnit makes a new test instance for each test, so each test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aPickedPositionBuildsStoresAndUploadsTheMatchThenOpensItsResult() throws Exception {
        // The huid names the poster file the server keeps, checked at the end.
        String huid = WeChatSignIn.signIn(host).huid;
        FieldCorners session = session();
        // The mid is the session's start in seconds, as text.
        final String mid = session.getMid() + "";

        // As ChooesHomeFieldActivity opens it.
        FootballConfirmPositionActivity.launch(host, session.getParkName(), mid, session, "AB");
        final FootballConfirmPositionActivity screen = Robolectric.buildActivity(FootballConfirmPositionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.heat_football_position2).performClick();
        press(screen.findViewById(R.id.heat_football_next_button));

        final Intent[] result = new Intent[1];
        // Saves each polled intent, since getNextStartedActivity consumes it.
        idleUntil(() -> (result[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("no result screen", result[0]);
        assertEquals(FootballCompetitionOverActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals("2", result[0].getStringExtra("dataType"));
        assertEquals(mid, result[0].getStringExtra("mid"));
        // The record is stored under data type "2" and this mid, with distance_all taken from the
        // session's "1.23".
        assertEquals("1.23", MatchRecordStore.getMatchInfo(screen, "2", mid).get("distance_all"));

        // The server took the upload: the pending row is gone and the poster is kept there.
        idleUntil(() -> !MatchRecordStore.hasMatch(screen, mid));
        assertFalse("upload still pending", MatchRecordStore.hasMatch(screen, mid));
        // The poster is saved as huid + "_" + mid + ".jpg" in the server's heatmaps folder.
        assertTrue(Files.isRegularFile(apiServer.getDataFolder().resolve("heatmaps").resolve(huid + "_" + mid + ".jpg")));
    }

    @Test
    public void theGoalChooserKeepsItsSessionWhenTheScreenIsTurned() throws Exception {
        FieldCorners session = session();
        ChooesHomeFieldActivity.launchChooser(host, session.getParkName(), session.getMid() + "", session.getCorner1(),
                session.getCorner2(), session.getCorner3(), session.getCorner4(), session);
        ChooesHomeFieldActivity chooser = Robolectric.buildActivity(ChooesHomeFieldActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().recreate().get();

        assertFalse(chooser.isFinishing());
        // The static field must hold the very object passed to launchChooser, not an equal copy.
        assertSame(session, ChooesHomeFieldActivity.getFieldData());
    }

    /** The session as FootballConfirmPlayTime built it, with the corners ChooesFieldActivity set. */
    private static FieldCorners session() throws Exception {
        JSONArray locations = new JSONArray();
        // 40 fixes on an 8 × 5 grid: i % 8 steps 0.00008° north, i / 8 steps 0.00008° east, and
        // the speed cycles 3, 4, 5 through i % 3.
        for (int i = 0; i < 40; i++) {
            locations.put(new JSONObject().put("latitude", 39.6100 + i % 8 * 0.00008)
                    .put("longitude", 116.3292 + i / 8 * 0.00008).put("speed", 3.0 + i % 3));
        }
        long start = 1700000000000L;
        // The session ends 600 000 ms, ten minutes, after its start.
        FieldCorners session = new FieldCorners(new JSONObject().put("locations", locations).put("exchangedLocations", new JSONArray()),
                "1.23", start, start + 600000, "33.33", "25.00", 100, 150, 120, 3, 2);
        // start / 1000 is 1 700 000 000, below the int limit of 2 147 483 647, so the cast keeps
        // the value.
        session.setMid((int) (start / 1000));
        session.setParkName("朝阳球场");
        session.setCorner1(new LatLng(39.6107, 116.3289));
        session.setCorner2(new LatLng(39.6107, 116.3296));
        session.setCorner3(new LatLng(39.6099, 116.3297));
        session.setCorner4(new LatLng(39.6099, 116.3291));
        return session;
    }
}
