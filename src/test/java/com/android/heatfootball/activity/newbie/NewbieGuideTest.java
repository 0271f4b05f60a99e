package com.android.heatfootball.activity.newbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Touches.press;
import static testsupport.Touches.tap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.guide.GuideDisplay;
import app.guide2.GuideView;
import app.heatmap.core.FootballPrefs;
import app.route.model.FieldCorners;

import com.amap.api.maps.model.LatLng;
import com.android.heatfootball.activity.MainActivity;
import com.android.heatfootball.beans.UserInfoBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.ApiServerRule;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/**
 * The newbie guide from the play-button guide of the start tab to its demo result, each step
 * moved on only by a tap on its guide overlay, as a new user goes through it; finishing it tells
 * the API server stand-in (started where server_url points) that the guide was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewbieGuideTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity main = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void openMainScreen() {
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.0";
        // The main screen stays open under the guide.
        MainActivity.currentActivity = main;
    }

    @After
    public void closeMainScreen() {
        MainActivity.currentActivity = null;
    }

    @Test
    public void aNewUserIsGuidedStepByStepToTheDemoResultAndTheServerIsToldWhenDone() throws Exception {
        String huid = WeChatSignIn.signIn(main, "wxcode_00112233445566778899aabbccddeeff_1").huid;
        // is_new 1: StartFragment stores status 0 and shows its guide on the play button.
        assertEquals(1, userInfo(huid).getData().getIsNew());
        FootballPrefs.setNewbieGuideStatus(main, 0);

        // The start tab's guide on the play button opens the play time step.
        NewbieFootballConfirmPlayTime.launch(main, null);
        Activity step = next(main, NewbieFootballConfirmPlayTime.class);
        idle(600);
        tapHighlight("next");

        // Field step: four guides; "I see" on the first, the next two go by their timers, and
        // the timer of a guide already closed leaves the last one (the only way on) in place.
        step = next(step, NewbieChooesFieldActivity.class);
        idle(0);
        tapCloseOf("map_view");
        idle(6000);
        tapHighlight("chooes_park");

        // Home goal step: "I see" on the map guide; A and D are picked for the user; the map
        // guide's timer leaves the guide on the next button in place.
        step = next(step, NewbieChooesHomeFieldActivity.class);
        idle(0);
        tapCloseOf("home_map_view");
        idle(4500);
        tapHighlight("home_next");

        step = next(step, NewbieFootballConfirmPositionActivity.class);
        idle(0);
        tapHighlight("position_view1");
        tapHighlight("position_next_view");

        // The demo result offers "done" after two seconds.
        step = next(step, NewbieNewFootballCompetitionOverActivity.class);
        idle(2100);
        View over = step.findViewById(R.id.heat_football_newbie_over_button);
        assertEquals(View.VISIBLE, step.findViewById(R.id.heat_football_newbie_over_layout).getVisibility());
        press(over);
        assertTrue(step.isFinishing());
        assertEquals(1, FootballPrefs.getNewbieGuideStatus(main));
        int isNew = 1;
        for (int i = 0; i < 50 && isNew != 0; i++) {
            isNew = userInfo(huid).getData().getIsNew();
        }
        assertEquals("updateUserPopInfo not received", 0, isNew);
    }

    @Test
    public void theHomeGoalStepKeepsItsFieldWhenTheScreenIsTurned() throws Exception {
        LatLng[] corners = {new LatLng(39.6107, 116.3289), new LatLng(39.6107, 116.3296), new LatLng(39.6099, 116.3297), new LatLng(39.6099, 116.3291)};
        FieldCorners field = new FieldCorners(new JSONObject(), "0", 0, 0, "", "", 0, 0, 0, 0, 0);
        field.setCorner1(corners[0]);
        field.setCorner2(corners[1]);
        field.setCorner3(corners[2]);
        field.setCorner4(corners[3]);
        NewbieChooesHomeFieldActivity.launch(main, "测试球场", "0", corners[0], corners[1], corners[2], corners[3], field);
        Activity step = Robolectric.buildActivity(NewbieChooesHomeFieldActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().recreate().get();

        assertFalse(step.isFinishing());
        assertSame(field, NewbieChooesHomeFieldActivity.currentField);
    }

    /** The screen the previous one started, created and shown; the previous one has finished. */
    private static Activity next(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(from.getClass() == Activity.class || from.isFinishing());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The guide shown now, which must be the one named. */
    private static GuideView guide(String name) {
        GuideView guide = GuideDisplay.getCurrentGuide();
        assertNotNull(guide);
        assertEquals(name, guide.getTag());
        assertTrue(name + " is not shown", guide.showing);
        return guide;
    }

    private static void tapHighlight(String name) {
        GuideView guide = guide(name);
        View target = guide.highlight.getView();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        int[] origin = new int[2];
        guide.getLocationOnScreen(origin);
        tap(guide, at[0] - origin[0] + target.getWidth() / 2f, at[1] - origin[1] + target.getHeight() / 2f);
        idle(0);
    }

    private static void tapCloseOf(String name) {
        guide(name).findViewById(R.id.newbie_guide_iv_isee).performClick();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private UserInfoBean userInfo(String huid) throws InterruptedException {
        String[] ids = {"channel", "huid", "systemType", "time", "version"};
        String[] values = {"hw", huid, "android", String.valueOf(System.currentTimeMillis()), "1.0"};
        String answer = SignedRequests.post(main, "https://api.pitchdata.example/getUserInfoByUid.php", ids, values);
        return new Gson().fromJson(answer, UserInfoBean.class);
    }
}
