/*
 * Checks that a live match stored in MatchRecordStore the way the live screen stores it is shown
 * by FootballCompetitionOverActivity with its distance, play time, park, start time, game title
 * and heat map. The test fills FootballPrefs through a bare host activity, inserts the record
 * under data type "0" keyed by the career value, calls launch, and builds the result screen from
 * the intent Robolectric recorded. The heat map is rendered off the main thread, so the test idles
 * the main looper until the image has a drawable and then checks the bitmap cache.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.TimeUtils;
import app.image.loader.BitmapDownloadUtil;
import com.android.heatfootball.view.ScreenWeightedLatLng;
import com.yumimobi.heatfootball.hw.R;
import heatmap.codec.ScreenPoints;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FootballCompetitionOverActivityTest {

    @Test
    public void liveMatchStoredByTheStartScreenIsShownWithItsHeatMap() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FootballPrefs.setHuid(caller, "u1");
        // The career value doubles as the match id: the record is inserted under it, launch passes
        // it on, and the heat map is cached under the huid followed by it, "u1" + "5400".
        FootballPrefs.setFootballCareer(caller, "5400");
        FootballPrefs.setFootballParkName(caller, "Riverside Park");
        // Stored as text; the insert parses it and adds one, so this fourth game becomes game "5",
        // which the title asserted below ends in.
        FootballPrefs.setGamesCount(caller, "4");

        // As FootballStartActivity.saveAndFinish stores a live match and opens its result.
        LinkedList<ScreenWeightedLatLng> points = new LinkedList<>();
        points.add(new ScreenWeightedLatLng(600, 400, 3));
        points.add(new ScreenWeightedLatLng(700, 450, 1));
        String career = FootballPrefs.getFootballCareer(caller);
        // Worked values: 3456 / 1000 with two decimals gives "3.46", and 2 700 000 ms is 45
        // minutes, formatted "00:45:00"; the start time is stored with seconds and shown without
        // them.
        MatchRecordStore.insertRecord(caller, "0", ScreenPoints.toJson(points), "{}",
                String.format("%.2f", 3456.0f / 1000.0f), "2700000", TimeUtils.formatDuration(2700000L),
                "2024-05-01 18:30:00", "", FootballPrefs.getFootballParkName(caller),
                "" + (Integer.valueOf(FootballPrefs.getGamesCount(caller)) + 1), "1714559400", career);
        FootballCompetitionOverActivity.launch(caller, "0", career, 2);

        // getNextStartedActivity removes and returns the intent launch sent, so the screen is
        // built with exactly the extras launch wrote.
        Intent started = shadowOf(caller).getNextStartedActivity();
        FootballCompetitionOverActivity screen = Robolectric.buildActivity(FootballCompetitionOverActivity.class, started).setup().get();

        assertEquals("3.46", text(screen, R.id.heat_football_run_distance));
        assertEquals("00:45:00", text(screen, R.id.heat_football_play_time));
        assertEquals("Riverside Park", text(screen, R.id.heat_football_position_name));
        assertEquals("2024-05-01 18:30", text(screen, R.id.heat_football_time));
        assertEquals("热力足球第5场", text(screen, R.id.heat_competition_over_new_title));

        // The heat map is drawn from the stored points in the background, shown and cached.
        ImageView heatMap = screen.findViewById(R.id.heat_football_competition_over_heat_map);
        idleUntil(() -> heatMap.getDrawable() != null);
        assertNotNull(heatMap.getDrawable());
        assertNotNull(BitmapDownloadUtil.getCachedBitmap(screen, "u1" + career));
    }

    /**
     * Casts the found view to TextView, so only ids of text views may be passed in.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
