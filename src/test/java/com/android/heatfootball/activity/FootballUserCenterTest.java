package com.android.heatfootball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.heat.sdk.wechat.callback.LoginCallback;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.request.callback.HttpCallback;
import app.request.RequestUtils;
import app.wechat.WxLoginManager;
import app.wechat.WxUserInfoFetcher;

import com.android.heatfootball.activity.usercenter.FootballUserDataActivity;
import com.android.heatfootball.beans.UserInfoBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/**
 * The user center as the heat-map tab opens it, for a signed-in user whose profile the start tab
 * has synced: my data, log out and cancel account, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FootballUserCenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity main;
    private FootballUserCenter center;
    private ApiServerStandIn server;

    @Before
    public void openUserCenter() throws Exception {
        main = Robolectric.buildActivity(Activity.class).setup().get();
        int port = Uri.parse(main.getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
        signIn();
        FootballPrefs.setUserGender(main, "0");
        FootballPrefs.setUserFoot(main, "1");
        FootballPrefs.setUserHeight(main, "176.0 cm");
        FootballPrefs.setUserWeight(main, "68.5 kg");
        FootballPrefs.setUserPosition(main, "中锋");
        FootballPrefs.setBirthday(main, "1990-05-01");
        FootballUserCenter.start(main);
        center = Robolectric.buildActivity(FootballUserCenter.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopServer() {
        WxLoginManager.loginListener = null;
        server.stop();
    }

    @Test
    public void myDataEditsAreSavedOnTheServerWhenLeaving() throws Exception {
        FootballUserDataActivity data = openMyData();
        data.findViewById(R.id.heat_football_center_gender_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        data.findViewById(R.id.heat_football_center_position_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        data.findViewById(R.id.heat_football_back_view).performClick();
        idleUntil(data::isFinishing);

        assertTrue(data.isFinishing());
        assertNull("upload failed: " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast());
        UserInfoBean saved = readProfile();
        assertEquals("1", saved.getData().getGender());
        assertEquals("守门员", saved.getData().getPosition());
        assertEquals("1990-05-01", saved.getData().getBirthday());
        assertEquals("176.0 cm", saved.getData().getHeight());

        // a birthday the server has not got yet is synced as "-": the screen shows it unset
        FootballPrefs.setBirthday(main, "-");
        TextView birthday = openMyData().findViewById(R.id.heat_football_birthday_status);
        assertEquals("未设置", birthday.getText().toString());
    }

    @Test
    public void logOutOpensTheLoginScreenAndClosesTheMainScreen() {
        View logout = center.findViewById(R.id.heat_football_logout_button);
        long t = SystemClock.uptimeMillis();
        logout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        logout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(center.isFinishing());
    }

    @Test
    public void cancelAccountRemovesItOnTheServerAndOpensTheLoginScreen() throws Exception {
        TextView bottom = center.findViewById(R.id.heat_football_login_delete);
        Spanned text = (Spanned) bottom.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("注销账号", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(bottom);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(center).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(1001, readProfile().getCode());
    }

    private FootballUserDataActivity openMyData() {
        center.findViewById(R.id.heat_football_center_data_button).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(FootballUserDataActivity.class, intent).setup().get();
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
        new WxUserInfoFetcher().fetchAccessToken(main, "wxcode_" + "00112233445566778899aabbccddeeff" + "_1");
        idleUntil(() -> huid[0] != null);
        assertEquals(FootballPrefs.getHuid(main), huid[0]);
    }

    /** The profile as the start tab asks for it (getUserInfoByUid). */
    private UserInfoBean readProfile() throws InterruptedException {
        String[] keys = {"channel", "huid", "systemType", "time", "version"};
        String[] values = {"hw", FootballPrefs.getHuid(main), "android", "1", "1.0"};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) map.put(keys[i], values[i]);
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(main, "https://api.pitchdata.example/getUserInfoByUid.php", keys, values, map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = "{\"code\":" + code + "}";
            }
        });
        idleUntil(() -> answer[0] != null);
        return new Gson().fromJson(answer[0], UserInfoBean.class);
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
