/*
 * Checks that a match row from the history list opens its result screen with the row's stats, and
 * that the screen passes them on to sharing. Preferences are seeded with the user, level and
 * experience. Then a header and one match row are parsed with Gson, and the match's heat map is
 * cached under huid+mid before MatchHistoryAdapter renders the row. Clicking the row's button
 * produces an intent, which builds NewFootballCompetitionOverActivity. The test then checks its
 * texts, progress bar, radar values and cached share images, and finally the intent from its share
 * button.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.image.loader.BitmapDownloadUtil;
import app.ui.list.MatchHistoryAdapter;
import app.util.ClickGuard;

import com.android.heatfootball.beans.HistoryMatchListDataBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.LinkedList;

/**
 * The qualifiers fix a 360x640 dp screen at xhdpi, that is 720x1280 px.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen and real drawing: the snapshot of the share view must fit the drawing cache.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewFootballCompetitionOverActivityTest {

    @Test
    public void historyMatchWithStatsOpensItsResultAndHandsItToTheShareScreen() throws Exception {
        // A bare activity gives the adapter a context and records the activity the click starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The user's level, as StartFragment stores it from getUserInfoByUid.
        FootballPrefs.setHuid(host, "u1");
        FootballPrefs.setNickname(host, "Ke");
        // Level 3 with 40 of 100 points must show as Lv3 and 40/100, and must set the progress
        // bar's max to 100 and its progress to 40.
        FootballPrefs.setLevel(host, "3");
        FootballPrefs.setLevelValue(host, "40");
        FootballPrefs.setLevelMax(host, "100");
        // lastCode is a static field; it is reset to -1 so that state left by another test cannot
        // affect this click.
        ClickGuard.lastCode = -1;

        // A getHistoryMatchList row, as MapFragment parses it; its heat map is cached by the row.
        LinkedList<HistoryMatchListDataBean> rows = new LinkedList<>();
        Gson gson = new Gson();
        // The header row sits at position 0, so the match row is at position 1.
        rows.add(gson.fromJson("{\"is_title\":true,\"header\":\"2024年05月\"}", HistoryMatchListDataBean.class));
        // The heart-rate fields are 0, which the screen shows as "-"; dash_speed 5.30 shows as
        // 5"30; position holds two names split on the comma, so the third slot is hidden.
        rows.add(gson.fromJson("{\"is_title\":false,\"mid\":\"m7\",\"heatmap_url\":\"\",\"distance_sum\":\"4.20\","
                + "\"game_time\":\"2024-05-01 18:30\",\"football_career\":\"01:05:00\",\"park_name\":\"Riverside\","
                + "\"game_number\":\"6\",\"defense\":\"55\",\"attack\":\"45\",\"speed\":\"70\",\"bmi\":\"80\","
                + "\"ability\":\"72\",\"enthusiasm\":\"90\",\"hot_value\":\"312\",\"position\":\"中锋,前腰\","
                + "\"dash_speed\":\"5.30\",\"avg_speed\":\"9.10\",\"cal\":\"350\",\"max_heart_rate\":\"0\","
                + "\"avg_heart_rate\":\"0\",\"high_time\":\"0\",\"dash_num\":\"4\"}", HistoryMatchListDataBean.class));
        // The bitmap is saved under huid u1 plus mid m7 while heatmap_url is empty, so the heat
        // map can only come from this cached file.
        BitmapDownloadUtil.saveBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888),
                BitmapDownloadUtil.getSaveFile(host, "u1m7"));

        MatchHistoryAdapter adapter = new MatchHistoryAdapter(host, null, null, null, rows);
        // getView renders the match row, and its button click records the intent on host.
        View row = adapter.getView(1, null, new FrameLayout(host));
        row.findViewById(R.id.heat_football_map_button).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewFootballCompetitionOverActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the very intent the adapter started, so it sees exactly the
        // extras the row put there.
        NewFootballCompetitionOverActivity screen = Robolectric.buildActivity(NewFootballCompetitionOverActivity.class, started).setup().get();

        // The title embeds game_number 6.
        assertEquals("热力足球第6场", text(screen, R.id.heat_competition_over_new_title));
        assertEquals("4.20", text(screen, R.id.heat_football_run_distance));
        assertEquals("01:05:00", text(screen, R.id.heat_football_play_time));
        assertEquals("Riverside", text(screen, R.id.heat_football_position_name));
        assertEquals("Lv3", text(screen, R.id.heat_football_lv_view));
        assertEquals("40/100", text(screen, R.id.heat_football_experience));
        assertEquals("312", text(screen, R.id.heat_football_heat_num));
        assertEquals("5\"30", text(screen, R.id.heat_football_run_max_speed));
        assertEquals("350", text(screen, R.id.heat_football_play_calories));
        assertEquals("-", text(screen, R.id.heat_football_max_heart_rate));
        assertEquals("中锋", text(screen, R.id.heat_football_position1));
        assertEquals("前腰", text(screen, R.id.heat_football_position2));
        assertEquals(View.GONE, screen.findViewById(R.id.heat_football_position3).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.heat_football_competition_over_heat_map)).getDrawable());
        assertEquals(100, screen.levelProgress.getMax());
        assertEquals(40, screen.levelProgress.getProgress());
        // Radar axes: body, defense, speed, enthusiasm, attack, endurance.
        assertArrayEquals(new Double[]{80d, 55d, 70d, 90d, 45d, 72d}, screen.radarData.getValues());
        // The share pages read the square poster and, two seconds on, the snapshot of this view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Idling 2100 ms passes the two-second delay, so both share images must exist by now.
        assertNotNull(BitmapDownloadUtil.getShareImage(screen, "shareImage"));
        assertNotNull(BitmapDownloadUtil.getShareImage(screen, "shareViewImage"));

        screen.findViewById(R.id.football_share_button1).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(FootballShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the mid and the level as strings, the hot value as its text,
        // and enthusiasm as a double: "90" in the row becomes 90.0.
        assertEquals("m7", share.getStringExtra("mid"));
        assertEquals("3", share.getStringExtra("lv"));
        assertEquals("312", share.getStringExtra("hotValue"));
        assertEquals(90.0, share.getDoubleExtra("enthusiasm", 0), 0);
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text by its id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
