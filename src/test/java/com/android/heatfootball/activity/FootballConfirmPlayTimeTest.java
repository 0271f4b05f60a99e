/*
 * Tests the import of a watch session from Huawei Health into FootballConfirmPlayTime. Each test
 * opens the screen through launch with an optional saved field and presses next, then waits on the
 * main looper because the read of activity records runs partly in the background. A session inside
 * the screen's time window leads to ChooesFieldActivity, whose static session and park list then
 * carry the record's data and the chosen field; an empty window gives a toast and no new screen.
 * storeSession writes a record with a distance summary plus location and speed sample sets into
 * the health store, which the @Before step empties.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;
import static testsupport.Touches.press;

import android.app.Activity;
import android.content.Intent;

import app.route.model.FieldCorners;
import app.util.ClickGuard;

import com.android.heatfootball.beans.HWParkListDataBean;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.google.gson.Gson;
import com.huawei.hms.hihealth.HuaweiHiHealth;
import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.data.ActivitySummary;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ActivityRecordInsertOptions;
import com.yumimobi.heatfootball.hw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FootballConfirmPlayTimeTest {

    @Before
    public void emptyHealthStore() {
        // The health store outlives a single test within the application, so it is cleared to keep
        // sessions from other tests out of the window.
        HuaweiHiHealth.getDataController(RuntimeEnvironment.getApplication()).clearAll();
        // Resets the static ClickGuard state so a value left by an earlier test cannot affect this
        // test's first press.
        ClickGuard.lastCode = -1;
    }

    @Test
    public void aWatchSessionInTheWindowGoesOnToTheFieldChooserWithTheChosenField() throws Exception {
        // A saved field as getHistoryParkList answers it (FieldFragment parses it the same way).
        ParkHistoryParkListDataBean field = new Gson().fromJson("{\"mid\":\"\",\"pid\":\"7\",\"park_name\":\"朝阳球场\","
                + "\"lat1\":\"39.6107\",\"lon1\":\"116.3289\",\"lat2\":\"39.6107\",\"lon2\":\"116.3296\","
                + "\"lat3\":\"39.6099\",\"lon3\":\"116.3297\",\"lat4\":\"39.6099\",\"lon4\":\"116.3291\"}",
                ParkHistoryParkListDataBean.class);
        FootballConfirmPlayTime screen = open(field);
        // A 95 s session, 20 fixes 5 s apart, half an hour into the default window, 1234 m long.
        long start = screen.startTime + 30 * 60 * 1000L;
        storeSession(start, 20, 1234);

        press(screen.findViewById(R.id.heat_football_confirm_time_next));
        // the read hops between the main thread and a background task (the coordinate conversion)
        final Intent[] started = new Intent[1];
        // The lambda saves each polled intent in the array, since getNextStartedActivity takes it
        // off the queue and the one found on the last poll would otherwise be lost.
        idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        Intent next = started[0];

        assertNotNull("nothing was started", next);
        assertEquals(ChooesFieldActivity.class.getName(), next.getComponent().getClassName());
        FieldCorners session = ChooesFieldActivity.getSession();
        // The 1234 m are shown in kilometres with two decimals: 1.234 becomes "1.23".
        assertEquals("1.23", session.getDistance());
        assertEquals(start, session.getStartTime());
        // Every one of the 20 stored fixes reaches the session's raw JSON.
        assertEquals(20, session.getRawJson().getJSONArray("locations").length());
        assertEquals("朝阳球场", session.getParkName());
        // The field's pid arrives as the string "7" and is read back as the int 7.
        assertEquals(7, session.getPid());
        HWParkListDataBean park = ChooesFieldActivity.parkList.getFirst();
        assertEquals("朝阳球场", park.getParkName());
        // lat3 is the third corner of the saved field, passed on as a double extra and compared
        // within 1e-9.
        assertEquals(39.6099, next.getDoubleExtra("lat3", 0), 1e-9);
    }

    @Test
    public void noSessionInTheWindowIsToldAndStartsNothing() throws Exception {
        // No field and, after the @Before clear, no stored session, so the read finds nothing.
        FootballConfirmPlayTime screen = open(null);

        press(screen.findViewById(R.id.heat_football_confirm_time_next));
        // The toast appears only after the background read, hence the wait.
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("所选时间段内没有找到手表记录的比赛，请修改时间后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Opens the screen the way the start and fields tabs do, through launch. */
    private static FootballConfirmPlayTime open(ParkHistoryParkListDataBean field) {
        // Launch needs a caller activity; the intent it starts is popped and used to build the
        // screen under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FootballConfirmPlayTime.launch(host, field);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FootballConfirmPlayTime.class, intent).setup().get();
    }

    /** Stores a watch session in the Huawei Health stand-in, as the watch's sync would. */
    private static void storeSession(long start, int fixes, double meters) {
        // The last fix is at start + (fixes - 1) × 5000 ms, so the record ends exactly on it; 20
        // fixes end 95 000 ms after start.
        long end = start + (fixes - 1) * 5000L;
        SamplePoint distance = new SamplePoint(DataType.DT_CONTINUOUS_DISTANCE_TOTAL)
                .setTimeInterval(start, end, TimeUnit.MILLISECONDS).setFieldValue(new Field("distance"), meters);
        ActivitySummary summary = new ActivitySummary();
        summary.setDataSummary(Collections.singletonList(distance));
        ActivityRecord record = new ActivityRecord(start, end, TimeUnit.MILLISECONDS);
        record.setActivitySummary(summary);

        SampleSet locations = new SampleSet(DataType.DT_INSTANTANEOUS_LOCATION_SAMPLE);
        SampleSet speeds = new SampleSet(DataType.DT_INSTANTANEOUS_SPEED);
        // Each fix moves 0.00003° north and 0.00002° east of the previous one, and the speed
        // cycles 3, 4, 5, 6 through i % 4.
        for (int i = 0; i < fixes; i++) {
            long t = start + i * 5000L;
            locations.addSample(new SamplePoint(DataType.DT_INSTANTANEOUS_LOCATION_SAMPLE)
                    .setTimeInterval(t, t, TimeUnit.MILLISECONDS)
                    .setFieldValue(new Field("latitude"), 39.6100 + i * 0.00003)
                    .setFieldValue(new Field("longitude"), 116.3292 + i * 0.00002));
            speeds.addSample(new SamplePoint(DataType.DT_INSTANTANEOUS_SPEED)
                    .setTimeInterval(t, t, TimeUnit.MILLISECONDS)
                    .setFieldValue(new Field("speed"), 3 + i % 4));
        }
        // The record and both sample sets go in one insert, so fixes and speeds belong to the same
        // record when the screen reads it.
        HuaweiHiHealth.getActivityRecordsController(RuntimeEnvironment.getApplication()).addActivityRecord(
                new ActivityRecordInsertOptions.Builder().setActivityRecord(record)
                        .addSampleSet(locations).addSampleSet(speeds).build());
    }
}
