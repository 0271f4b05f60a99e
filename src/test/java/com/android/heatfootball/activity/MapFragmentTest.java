/*
 * Exercises the heat-map tab of MainActivity end to end. Matches are first posted through signed
 * requests so that the server holds a history. MainActivity is then built, the tab is selected,
 * and the test waits until the list's adapter becomes a MatchHistoryAdapter. Swipe gestures,
 * button clicks and direct deleteMatch calls then check the list rows, the server's own history
 * and the activities started. A second test drives MatchHistoryAdapter alone, to check that a heat
 * map fetched for one row is saved under that row's match id even after an earlier row is removed.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.advanceClockUntil;
import static testsupport.MainLooper.idleUntil;
import static testsupport.Touches.touchAlong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchDao;
import app.image.loader.BitmapDownloadUtil;
import app.ui.MainPagerAdapter;
import app.ui.list.MatchHistoryAdapter;

import com.android.heatfootball.beans.HistoryMatchListDataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yumimobi.heatfootball.hw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import testsupport.ApiServerRule;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/** The heat-map tab of the main screen against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    /**
     * The second test writes heat-map images into this rule's data folder and fetches them from
     * the server's files/heatmaps/ path.
     */
    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    /**
     * A bare activity that only serves as a Context for sign-in, preferences, string resources and
     * signed posts; it is never the screen under test.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void matchHistoryIsListedByMonthASwipedDeleteReachesTheServerAndRowsOpenResults() throws Exception {
        // Sign-in comes first, because every later request carries FootballPrefs.getHuid(host).
        WeChatSignIn.signIn(host);
        // Two matches in one month and one in the next, so the history groups into two month
        // headers over one and two rows: 2 headers + 3 matches = 5 list entries.
        uploadMatch("m1", "2024-05-03 18:00");
        uploadMatch("m2", "2024-05-20 18:00");
        uploadMatch("m3", "2024-06-08 18:00");

        // The activity is built after the uploads so that its history request finds all three
        // matches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list fills asynchronously after the tab is chosen, so the clock is advanced until
        // the adapter is a MatchHistoryAdapter.
        main.findViewById(R.id.rb_better).performClick();
        final ListView list = main.findViewById(R.id.heat_football_map_list);
        advanceClockUntil(() -> list.getAdapter() instanceof MatchHistoryAdapter);
        assertEquals(FootballPrefs.getNickname(main), ((TextView) main.findViewById(R.id.heat_football_map_user_name)).getText().toString());
        // Checking non-emptiness as well keeps an empty name on both sides from passing the
        // equality above.
        assertFalse(FootballPrefs.getNickname(main).isEmpty());
        // June: m3; May: m2, m1
        assertEquals(5, list.getAdapter().getCount());
        // Child 0 is the newest month's header, so child 1 is the newest match.
        assertEquals("2024-06-08 18:00", timeOf(list.getChildAt(1)));

        // the June match is alone in its month: deleting it drops its header too
        View row = list.getChildAt(1);
        // Both gestures run along the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        int w = row.getWidth();
        // The first gesture drags from 20 px inside the right edge to 500 px inside it, 480 px
        // leftward, and then holds there, which scrolls the row sideways.
        touchAlong(list, y, w - 20, w - 200, w - 500, w - 500);
        // The second gesture taps halfway into the scrolled-out width: with a 360 px row and
        // scrollX 200, it touches x = 260.
        touchAlong(list, y, w - row.getScrollX() / 2f, w - row.getScrollX() / 2f);
        // Five rows drop to three, because the lone newest match takes its header with it.
        advanceClockUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2024-05-20 18:00", timeOf(list.getChildAt(1)));
        assertEquals("the server no longer lists it", 3, countHistoryRows());

        // a match's button opens its result with the stats the list carried
        list.getChildAt(1).findViewById(R.id.heat_football_map_button).performClick();
        // The intent is only recorded, not launched; MatchDao must already hold m2 when the click
        // starts the result screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFootballCompetitionOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m2", next.getStringExtra("mid"));
        assertTrue(MatchDao.isMatchStored(main, "m2"));

        // two deletes sent before either answer each remove their own row
        MapFragment tab = ((MainPagerAdapter) MainActivity.viewPager.getAdapter()).mapFragment;
        // deleteMatch takes list positions: after the earlier delete, positions 1 and 2 are the
        // two remaining matches. Both requests leave before the clock advances, so each answer
        // must remove its own row rather than a position shifted by the other.
        tab.deleteMatch(1);
        tab.deleteMatch(2);
        advanceClockUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());

        // the user-center button opens the user center when its release animation ends
        touchAlong(main.findViewById(R.id.heat_football_user_center_button), 1, 1, 1);
        // touchAlong with y = 1 and x points 1, 1 presses and releases at the button's corner.
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FootballUserCenter.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aHeatMapDownloadedWhileARowIsDeletedIsKeptForItsOwnMatch() throws Exception {
        // Images exist only for m2 and m3; m1 has no heatmap_url, so it starts no download.
        File folder = apiServer.getDataFolder().resolve("heatmaps").toFile();
        folder.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "m2.png"));
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "m3.png"));
        String files = host.getString(R.string.server_url) + "files/heatmaps/";
        // Rows are a header followed by m1, m2 and m3, shaped like the history answer.
        LinkedList<HistoryMatchListDataBean> rows = new Gson().fromJson("[{\"is_title\":true},{\"mid\":\"m1\"},"
                + "{\"mid\":\"m2\",\"heatmap_url\":\"" + files + "m2.png\"},{\"mid\":\"m3\",\"heatmap_url\":\"" + files + "m3.png\"}]",
                new TypeToken<LinkedList<HistoryMatchListDataBean>>() { }.getType());
        MatchHistoryAdapter adapter = new MatchHistoryAdapter(host, null, null, null, rows);

        // getView at position 2 (m2) starts m2's download. removeAt(1) then drops m1, so m3 moves
        // into position 2 before that download ends; the file must still be saved as huid+m2.
        adapter.getView(2, null, null);
        adapter.removeAt(1);
        final File m2 = BitmapDownloadUtil.getSaveFile(host, FootballPrefs.getHuid(host) + "m2");
        final File m3 = BitmapDownloadUtil.getSaveFile(host, FootballPrefs.getHuid(host) + "m3");
        // The test waits for either file, so a download saved under the wrong match ends the wait
        // and fails the assertions below.
        idleUntil(() -> m2.exists() || m3.exists());
        assertTrue(m2.exists());
        assertFalse(m3.exists());
    }

    private static String timeOf(View row) {
        return ((TextView) row.findViewById(R.id.heat_football_map_time)).getText().toString();
    }

    /** A 40-minute, 4.2 km match as the upload sends it (without its picture). */
    private void uploadMatch(String mid, String gameTime) throws InterruptedException {
        // The keys are in alphabetical order and match the values position by position; the
        // answer's code 1000 marks success, and the whole answer becomes the failure message.
        String answer = post("updateMatchInfo.php", new String[]{"channel", "data_source", "distance_sum", "football_career",
                "game_time", "huid", "mid", "park_name", "pid", "systemType", "time", "version"}, new String[]{"hw", "watch", "4.2",
                "2400", gameTime, FootballPrefs.getHuid(host), mid, "朝阳球场", "", "android", "" + System.currentTimeMillis(), "1.0"});
        assertTrue(answer, answer.contains("\"code\":1000"));
    }

    private int countHistoryRows() throws InterruptedException {
        String answer = post("getHistoryMatchList.php", new String[]{"channel", "huid", "systemType", "time", "version"},
                new String[]{"hw", FootballPrefs.getHuid(host), "android", "" + System.currentTimeMillis(), "1.0"});
        // Each row of the history answer, header or match, carries an is_title key, so splitting
        // on it gives one piece more than there are rows: three rows give four pieces.
        return answer.split("\"is_title\"").length - 1;
    }

    private String post(String path, String[] keys, String[] values) throws InterruptedException {
        // All requests go to the same API base with the endpoint name appended.
        return SignedRequests.post(host, "https://api.sportsmap.example/" + path, keys, values);
    }
}
