/*
 * Signs in and creates two fields on the local API server with the signed createPark request the
 * marking screen sends. It then fixes the device location inside the first field and opens
 * MainActivity's fields tab. The tests swipe rows open, delete fields, and reload the tab by
 * switching radio buttons with the server stopped or location denied. They also follow the start
 * and create buttons to the screens they open. A reload is detected by the list's adapter object
 * changing, and waits advance Robolectric's clock through advanceClockUntil.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.advanceClockUntil;
import static testsupport.Touches.touchAlong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;
import app.ui.MainPagerAdapter;
import app.ui.list.FieldListAdapter;

import com.yumimobi.heatfootball.hw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.ApiServerRule;
import testsupport.DeviceLocation;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/** The fields tab of the main screen against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FieldFragmentTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void savedFieldsAreListedNearestFirstASwipedDeleteReachesTheServerAndAFieldStartsAnImport() throws Exception {
        MainActivity main = openFieldsTab();
        final ListView list = main.findViewById(R.id.heat_football_field_listview);
        final TextView number = main.findViewById(R.id.heat_football_field_number);
        assertEquals("2 个", number.getText().toString());
        // The fix at 39.6103, 116.3293 lies inside the first field's corners. The second field
        // sits 0.009° (about 1 km) north, so it is listed second.
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));
        assertEquals("北苑球场", nameOf(list.getChildAt(1)));

        // a swipe to the left opens the second row; a tap on its content only closes it
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        int w = row.getWidth();
        // Dragging from w-20 to w-500 moves 480 px to the left across the row, which scrolls it to
        // show its menu.
        touchAlong(list, y, w - 20, w - 200, w - 500, w - 500);
        assertTrue("menu open", row.getScrollX() > 0);
        // A tap at x 20 lands on the row's content, away from the opened menu.
        touchAlong(list, y, 20, 20);
        assertEquals(0, row.getScrollX());
        // swiped again, its delete button deletes that field on the server, and the list reloads
        touchAlong(list, y, w - 20, w - 200, w - 500, w - 500);
        // Tapping at w minus half the scroll hits the middle of the revealed strip.
        touchAlong(list, y, w - row.getScrollX() / 2f, w - row.getScrollX() / 2f);
        advanceClockUntil(() -> "1 个".equals(number.getText().toString()));
        assertEquals("1 个", number.getText().toString());
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));

        // offline, coming back to the tab shows the list the server gave last
        apiServer.getServer().stop();
        // Kept to detect the reload: the tab sets a new adapter even when the server is down.
        final Object shown = list.getAdapter();
        // Switching to another tab and back makes the fields tab load again.
        main.findViewById(R.id.rb_message).performClick();
        main.findViewById(R.id.rb_channel).performClick();
        advanceClockUntil(() -> list.getAdapter() != shown);
        assertEquals("您当前网络不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("1 个", number.getText().toString());
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));

        // the row's start button opens the import with the field and its corners
        list.getChildAt(0).findViewById(R.id.heat_football_field_start_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FootballConfirmPlayTime.class.getName(), next.getComponent().getClassName());
        assertEquals("朝阳球场", FootballConfirmPlayTime.field.getParkName());
        // From createPark below, corner 3 is (lat3, lon3) and corner 4 is (lat3, lon1), so these
        // read 39.6099 and 116.3289.
        assertEquals("39.6099", FootballConfirmPlayTime.field.getLat3());
        assertEquals("116.3289", FootballConfirmPlayTime.field.getLon4());

        // the create button opens the field marking screen in its save mode
        touchAlong(main.findViewById(R.id.heat_football_create_field_button), 1, 1, 1);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFieldPositionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("保存球场", next.getStringExtra("text"));
    }

    @Test
    public void aFieldDeletedWithoutAFixLeavesTheSavedList() throws Exception {
        MainActivity main = openFieldsTab();
        final ListView list = main.findViewById(R.id.heat_football_field_listview);
        final TextView number = main.findViewById(R.id.heat_football_field_number);
        // location turned off: coming back to the tab shows the saved list
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity.lastLocation = null;
        final Object shown = list.getAdapter();
        main.findViewById(R.id.rb_message).performClick();
        main.findViewById(R.id.rb_channel).performClick();
        advanceClockUntil(() -> list.getAdapter() != shown);
        assertEquals("2 个", number.getText().toString());

        ((MainPagerAdapter) MainActivity.viewPager.getAdapter()).fieldFragment.deletePark(1);
        advanceClockUntil(() -> "1 个".equals(number.getText().toString()));
        assertEquals("1 个", number.getText().toString());
        assertEquals("朝阳球场", nameOf(list.getChildAt(0)));
    }

    /** Two fields, one at the fix and one about 1 km north, listed on the main screen's fields tab. */
    private MainActivity openFieldsTab() throws InterruptedException {
        // The sign-in must come first, since createPark sends the huid it stores.
        WeChatSignIn.signIn(host);
        createPark("朝阳球场", 39.6107, 116.3289, 39.6099, 116.3297);
        createPark("北苑球场", 39.6197, 116.3289, 39.6189, 116.3297);
        // Inside the first field's corners, which span 39.6099–39.6107 and 116.3289–116.3297.
        DeviceLocation.standAt(39.6103, 116.3293);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for MainActivity to record a fix before the fields tab is opened.
        advanceClockUntil(() -> MainActivity.lastLocation != null);
        main.findViewById(R.id.rb_channel).performClick();
        final ListView list = main.findViewById(R.id.heat_football_field_listview);
        // The adapter becomes a FieldListAdapter once the list from the server is shown.
        advanceClockUntil(() -> list.getAdapter() instanceof FieldListAdapter);
        return main;
    }

    private static String nameOf(View row) {
        return ((TextView) row.findViewById(R.id.heat_football_field_name)).getText().toString();
    }

    /** createPark as SettingFieldPositionActivity sends it (corners 1 and 3 given, 2 and 4 derived). */
    private void createPark(String name, double lat1, double lon1, double lat3, double lon3) throws InterruptedException {
        String[] keys = {"channel", "huid", "lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4", "park_name", "systemType", "time", "version"};
        // Corner 2 is (lat1, lon3) and corner 4 is (lat3, lon1), so corners 1 to 4 go round the
        // rectangle in order, with 3 opposite 1.
        String[] values = {"hw", FootballPrefs.getHuid(host), "" + lat1, "" + lat1, "" + lat3, "" + lat3,
                "" + lon1, "" + lon3, "" + lon3, "" + lon1, name, "android", "" + System.currentTimeMillis(), "1.0"};
        String answer = SignedRequests.post(host, "https://api.fieldapp.example/createPark.php", keys, values);
        assertTrue(answer, answer.contains("\"code\":1000"));
    }
}
