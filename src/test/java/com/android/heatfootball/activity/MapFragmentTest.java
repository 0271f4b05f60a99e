package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchDao;
import app.heatmap.core.request.callback.HttpCallback;
import app.request.RequestUtils;
import app.ui.list.MatchHistoryAdapter;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/** The heat-map tab of the main screen against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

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
        MainActivity.locationClient = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void matchHistoryIsListedByMonthASwipedDeleteReachesTheServerAndRowsOpenResults() throws Exception {
        signIn();
        uploadMatch("m1", "2024-05-03 18:00");
        uploadMatch("m2", "2024-05-20 18:00");
        uploadMatch("m3", "2024-06-08 18:00");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_better).performClick();
        final ListView list = main.findViewById(R.id.heat_football_map_list);
        idleUntil(() -> list.getAdapter() instanceof MatchHistoryAdapter);
        assertEquals(FootballPrefs.getNickname(main), ((TextView) main.findViewById(R.id.heat_football_map_user_name)).getText().toString());
        assertFalse(FootballPrefs.getNickname(main).isEmpty());
        // June: m3; May: m2, m1
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("2024-06-08 18:00", timeOf(list.getChildAt(1)));

        // the June match is alone in its month: deleting it drops its header too
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        int w = row.getWidth();
        touch(list, y, w - 20, w - 200, w - 500, w - 500);
        touch(list, y, w - row.getScrollX() / 2f, w - row.getScrollX() / 2f);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2024-05-20 18:00", timeOf(list.getChildAt(1)));
        assertEquals("the server no longer lists it", 3, countHistoryRows());

        // a match's button opens its result with the stats the list carried
        list.getChildAt(1).findViewById(R.id.heat_football_map_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFootballCompetitionOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m2", next.getStringExtra("mid"));
        assertTrue(MatchDao.isMatchStored(main, "m2"));

        // the user-center button opens the user center when its release animation ends
        touch(main.findViewById(R.id.heat_football_user_center_button), 1, 1, 1);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FootballUserCenter.class.getName(), next.getComponent().getClassName());
    }

    private static String timeOf(View row) {
        return ((TextView) row.findViewById(R.id.heat_football_map_time)).getText().toString();
    }

    /** The WeChat sign-in chain from an authorization code, as WXEntryActivity goes on with it. */
    private void signIn() throws InterruptedException {
        new WxUserInfoFetcher().fetchAccessToken(host, "wxcode_0123456789abcdef0123456789abcdef_1");
        idleUntil(() -> !FootballPrefs.getHuid(host).isEmpty());
    }

    /** A 40-minute, 4.2 km match as the upload sends it (without its picture). */
    private void uploadMatch(String mid, String gameTime) throws InterruptedException {
        String answer = post("updateMatchInfo.php", new String[]{"channel", "data_source", "distance_sum", "football_career",
                "game_time", "huid", "mid", "park_name", "pid", "systemType", "time", "version"}, new String[]{"hw", "watch", "4.2",
                "2400", gameTime, FootballPrefs.getHuid(host), mid, "朝阳球场", "", "android", "" + System.currentTimeMillis(), "1.0"});
        assertTrue(answer, answer.contains("\"code\":1000"));
    }

    private int countHistoryRows() throws InterruptedException {
        String answer = post("getHistoryMatchList.php", new String[]{"channel", "huid", "systemType", "time", "version"},
                new String[]{"hw", FootballPrefs.getHuid(host), "android", "" + System.currentTimeMillis(), "1.0"});
        return answer.split("\"is_title\"").length - 1;
    }

    private String post(String path, String[] keys, String[] values) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) map.put(keys[i], values[i]);
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(host, "https://api.sportsmap.example/" + path, keys, values, map, new HttpCallback() {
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
        return answer[0];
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

    /** Volley delivers on the main looper, which Robolectric keeps paused until idled. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
