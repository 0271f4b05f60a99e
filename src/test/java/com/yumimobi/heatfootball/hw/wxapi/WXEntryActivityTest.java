/*
 * Uses a host activity with the installed version set to 1.0, and clears
 * WxShareManager.shareListener after each test. The login test calls WxLoginManager.login and
 * builds the WXEntryActivity that WeChat started. It then waits for the callback to carry the huid
 * stored in FootballPrefs and for the avatar to show in the user center. The failure test stops
 * the server and checks that the token and user info requests each report failure -100 to the
 * static loginListener; it then sends a refused bind answer with no listener set. The share test
 * checks that building the entry activity passes success to the ShareCallback.
 */
package com.yumimobi.heatfootball.hw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.heat.sdk.wechat.callback.LoginCallback;
import app.heat.sdk.wechat.callback.ShareCallback;
import app.heatmap.core.FootballPrefs;
import app.wechat.BindLoginRequest;
import app.wechat.BindLoginResponseListener;
import app.wechat.UserInfoRequest;
import app.wechat.WxLoginManager;
import app.wechat.WxShareManager;
import app.wechat.WxUserInfoFetcher;

import com.android.heatfootball.activity.FootballUserCenter;
import com.yumimobi.heatfootball.hw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ApiServerRule;
import testsupport.WeChatSignIn;

/**
 * WeChat's answers reach the app through WXEntryActivity, started by the WeChat stand-in as WeChat
 * starts it: a login answer goes on to the token request and the sign-in against the API server
 * stand-in; a share answer reaches the ShareCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Besides the server, the rule clears WxLoginManager.loginListener before and after each test,
     * which the failure test sets directly.
     */
    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setVersion() {
        // the version the installed package reports (AppInfo.getVersionName); the manifest names none
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionName = "1.0";
    }

    @After
    public void forgetShareListener() {
        // The share listener is static and the share test leaves it set, so it is cleared here.
        WxShareManager.shareListener = null;
    }

    @Test
    public void loginAnswerGoesOnToTheTokenRequestAndSignsIn() throws Exception {
        // A one-element array lets the anonymous callback store its answer, since it can only
        // capture effectively final locals.
        final String[] result = new String[1];
        WxLoginManager.login(host, new LoginCallback() {
            @Override
            public void onSuccess(String loginType, String huid, String unused, String nickname, String avatarUrl, String position) {
                result[0] = "huid " + huid;
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result[0] = "failure " + errorCode + " " + errorMsg;
            }

            @Override
            public void onCancel() {
                result[0] = "cancel";
            }
        });
        // The login answer reaches the app only once the entry activity has been built from
        // WeChat's intent.
        Activity entry = startEntryActivity();
        assertTrue("WXEntryActivity finishes", entry.isFinishing());

        // The token request and the sign-in run off the main thread, so the callback arrives only
        // while the looper is idled.
        idleUntil(() -> result[0] != null);
        assertNotNull("no login answer", result[0]);
        String huid = FootballPrefs.getHuid(host);
        assertFalse(huid.isEmpty());
        // The huid passed to onSuccess must be the one just stored in FootballPrefs.
        assertEquals("huid " + huid, result[0]);

        // the avatar, fetched from WeChat's image host over https, shows in the user center
        idleUntil(() -> WeChatSignIn.avatarSaved(host));
        FootballUserCenter.start(host);
        Activity center = Robolectric.buildActivity(FootballUserCenter.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The cast fails if the image view holds anything other than a BitmapDrawable.
        assertNotNull(((BitmapDrawable) ((ImageView) center.findViewById(R.id.heat_football_usercenter_image)).getDrawable()).getBitmap());
    }

    @Test
    public void failedRequestsReachTheLoginListenerAndARefusalNeedsNone() throws Exception {
        final String[] result = new String[1];
        WxLoginManager.loginListener = new LoginCallback() {
            @Override
            public void onSuccess(String loginType, String huid, String unused, String nickname, String avatarUrl, String position) {
                result[0] = "success";
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result[0] = "failure " + errorCode;
            }

            @Override
            public void onCancel() {
                result[0] = "cancel";
            }
        };
        // With the server stopped, both requests below fail to connect, and the test expects code
        // -100 from each.
        apiServer.getServer().stop();
        new WxUserInfoFetcher().fetchAccessToken(host, "code");
        idleUntil(() -> result[0] != null);
        assertEquals("token request", "failure -100", result[0]);

        result[0] = null;
        // run() is called directly on the test thread instead of being scheduled, and its failure
        // still reaches the static listener.
        new UserInfoRequest(new WxUserInfoFetcher(), "wxat_1", "o1", host, "code", "u1").run();
        idleUntil(() -> result[0] != null);
        assertEquals("user info request", "failure -100", result[0]);

        // WeChat may restart the app's process for its answer: the sign-in then goes on without a listener
        WxLoginManager.loginListener = null;
        // There is no assertion here: the test passes as long as handling the refused answer with
        // a null listener returns without throwing.
        new BindLoginResponseListener(new BindLoginRequest(null, "", host, "nick", "o1", "u1")).onResponse("{\"code\":1003,\"error\":\"refused\"}");
    }

    @Test
    public void shareAnswerReachesTheShareCallback() {
        final String[] result = new String[1];
        WxShareManager.getInstance().shareImage(host, true, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new ShareCallback() {
            @Override
            public void onSuccess(String platform) {
                result[0] = "success " + platform;
            }

            @Override
            public void onError(String error) {
                result[0] = "error " + error;
            }

            @Override
            public void onCancel() {
                result[0] = "cancel";
            }
        });
        Activity entry = startEntryActivity();
        // No idling is needed, because the callback has already run by the time the entry
        // activity's setup returns.
        assertEquals("success wechat", result[0]);
        assertTrue("WXEntryActivity finishes", entry.isFinishing());
    }

    /** Starts the screen that the WeChat stand-in asked for, with its intent. */
    private Activity startEntryActivity() {
        Intent answer = shadowOf(host).getNextStartedActivity();
        // If the share or login call started nothing, the test fails here instead of with a null
        // intent inside buildActivity.
        assertNotNull("WeChat started nothing", answer);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }
}
