/*
 * Starts the form with AboutUserActivity.start and isLogin true after a fresh sign-in, then
 * presses each control. It waits for the save to go through the local API server, then checks that
 * MainActivity is launched and that every value is written to FootballPrefs. The statics
 * isLaunched and MainActivity.currentActivity persist between tests in one process, so noFormYet
 * clears them first. The last check builds the form again from the same intent and expects it to
 * stay open.
 */
package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;
import static testsupport.Touches.press;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.heatmap.core.FootballPrefs;

import com.yumimobi.heatfootball.hw.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.ApiServerRule;
import testsupport.WeChatSignIn;

/**
 * The profile form as a new user meets it after the WeChat sign-in (LoginActivity starts it with
 * isLogin true, before MainActivity exists): every picker, then "next" saves through the API
 * server stand-in and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUserActivityTest {

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void noFormYet() {
        // Both are static and survive between tests in one process, so each run starts from no
        // form and no main screen.
        AboutUserActivity.isLaunched = false;
        MainActivity.currentActivity = null;
    }

    @Test
    public void newUserFillsEveryFieldAndGoesOnToTheMainScreen() throws Exception {
        WeChatSignIn.signIn(host, "wxcode_" + "fedcba9876543210fedcba9876543210" + "_1");
        // Under Robolectric, starting an activity only records the intent, so the form is built
        // from that captured intent and the isLogin extra it carries.
        AboutUserActivity.start(host, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        AboutUserActivity form = Robolectric.buildActivity(AboutUserActivity.class, started).setup().get();
        // Lets anything the form posts with a delay of up to 200 ms run before the presses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        press(form.womanBtn);
        press(form.dominatFootYBtn);

        // Each ruler is confirmed without being moved, so the saved height and weight are its
        // starting values, 170.0 and 60.0 below.
        form.settingHeight.performClick();
        submitRuler();
        form.settingWeight.performClick();
        submitRuler();

        form.findViewById(R.id.heat_football_about_user_bri).performClick();
        pickDay(1965, 3, 14);

        // The ACTION_DOWN reaches the spinner first, as a tap would, and the selection is then set
        // without animation. The saved position below is "左边锋".
        form.sp_position.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the first position sits at the index the placeholder held
        form.sp_position.setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        press(form.nextCom);
        // The save goes to the server and back before MainActivity starts, so the test waits for a
        // started activity instead of checking at once.
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull("nothing started after the profile was saved", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        // The woman button and the Y foot button each store "1", and the birthday is stored
        // zero-padded as 1965-03-14.
        assertEquals("1", FootballPrefs.getUserGender(host));
        assertEquals("1", FootballPrefs.getUserFoot(host));
        assertEquals("170.0", FootballPrefs.getUserHeight(host));
        assertEquals("60.0", FootballPrefs.getUserWeight(host));
        assertEquals("左边锋", FootballPrefs.getUserPosition(host));
        assertEquals("1965-03-14", FootballPrefs.getBirthday(host));

        // a later sign-up in the same process (after a logout) gets the form again
        assertFalse(Robolectric.buildActivity(AboutUserActivity.class, started).setup().get().isFinishing());
    }

    private static void submitRuler() {
        // Confirms the most recent popup, which must be showing, through its btnSubmit.
        PopupWindow ruler = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ruler.isShowing());
        ruler.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    /** Turns the wheels of the date picker dialog and confirms; Robolectric's clock (the app's today) is in 1970. */
    private static void pickDay(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        View ok = null;
        for (View view : views) {
            if (view instanceof NumberPicker) wheels.add((NumberPicker) view);
            // The wheels are taken in the order collect finds them, as year, month and day. The
            // confirm button is found by its text "确定", not by an id.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) ok = view;
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        ok.performClick();
    }

    /**
     * Pre-order walk: each view is added before its children, and every descendant of a ViewGroup
     * is included.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
