package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.heat.sdk.wechat.callback.LoginCallback;
import app.heatmap.core.FootballPrefs;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/**
 * The profile form as a new user meets it after the WeChat sign-in (LoginActivity starts it with
 * isLogin true, before MainActivity exists): every picker, then "next" saves through the API
 * server stand-in and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUserActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity host;
    private ApiServerStandIn server;

    @Before
    public void startServer() throws Exception {
        AboutUserActivity.isLaunched = false;
        MainActivity.currentActivity = null;
        ClickGuard.lastCode = -1;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        int port = Uri.parse(host.getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
    }

    @After
    public void stopServer() {
        WxLoginManager.loginListener = null;
        server.stop();
    }

    @Test
    public void newUserFillsEveryFieldAndGoesOnToTheMainScreen() throws Exception {
        signIn();
        AboutUserActivity.start(host, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        AboutUserActivity form = Robolectric.buildActivity(AboutUserActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        press(form.womanBtn);
        press(form.dominatFootYBtn);

        form.settingHeight.performClick();
        submitRuler();
        form.settingWeight.performClick();
        submitRuler();

        form.findViewById(R.id.heat_football_about_user_bri).performClick();
        pickDay(1965, 3, 14);

        form.sp_position.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        form.sp_position.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        press(form.nextCom);
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull("nothing started after the profile was saved", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertEquals("1", FootballPrefs.getUserGender(host));
        assertEquals("1", FootballPrefs.getUserFoot(host));
        assertEquals("170.0", FootballPrefs.getUserHeight(host));
        assertEquals("60.0", FootballPrefs.getUserWeight(host));
        assertEquals("中锋", FootballPrefs.getUserPosition(host));
        assertEquals("1965-03-14", FootballPrefs.getBirthday(host));

        // a later sign-up in the same process (after a logout) gets the form again
        assertFalse(Robolectric.buildActivity(AboutUserActivity.class, started).setup().get().isFinishing());
    }

    private void signIn() throws InterruptedException {
        final String[] huid = new String[1];
        WxLoginManager.loginListener = new LoginCallback() {
            @Override
            public void onSuccess(String openId, String unionId, String nickName, String avatarUrl, String expirationDate, String isNewUser) {
                huid[0] = unionId;
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                huid[0] = "";
            }

            @Override
            public void onCancel() {
                huid[0] = "";
            }
        };
        new WxUserInfoFetcher().fetchAccessToken(host, "wxcode_" + "fedcba9876543210fedcba9876543210" + "_1");
        idleUntil(() -> huid[0] != null);
        assertEquals(FootballPrefs.getHuid(host), huid[0]);
    }

    /** Touches the view and lets its release animation end. */
    private static void press(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void submitRuler() {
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
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) ok = view;
        }
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        ok.performClick();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Volley delivers on the main looper, which Robolectric keeps paused until idled. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
