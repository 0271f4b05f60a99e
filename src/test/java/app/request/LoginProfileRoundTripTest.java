package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import app.heat.sdk.wechat.callback.LoginCallback;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.request.callback.HttpCallback;
import app.wechat.WxLoginManager;
import app.wechat.WxUserInfoFetcher;

import com.android.heatfootball.beans.UserInfoBean;
import com.google.gson.Gson;
import com.yumimobi.heatfootball.hw.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServerStandIn;

/**
 * WeChat sign-in, profile form and profile sync through the app's own request code against the
 * API server stand-in, started where the setting server_url points.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileRoundTripTest {

    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private ApiServerStandIn server;

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        int port = Uri.parse(activity.getString(R.string.server_url)).getPort();
        server = ApiServerStandIn.start(port, folder.getRoot().toPath());
    }

    @After
    public void stopServer() {
        WxLoginManager.loginListener = null;
        server.stop();
    }

    @Test
    public void loginThenProfileUpdateIsReadBackAndKeptForTheNextLogin() throws Exception {
        String[] first = login("wxcode_" + ACCOUNT + "_1");
        String huid = first[0];
        assertFalse(huid.isEmpty());
        assertEquals(huid, FootballPrefs.getHuid(activity));
        assertEquals("new user has no position", "", first[1]);

        // the keys and value forms of AboutUserActivity.uploadUserInfo
        String[] keys = {"birthday", "channel", "foot", "gender", "height", "huid", "position", "systemType", "time", "version", "weight"};
        String[] values = {"1998-03-14", "hw", "1", "1", "176 cm", huid, "中锋", "android", String.valueOf(System.currentTimeMillis()), "1.0", "68.5 kg"};
        String updated = post("https://api.sample-app.example/updateUserInfoByUid.php", keys, values);
        assertEquals(1000, new JSONObject(updated).getInt("code"));

        // the keys of StartFragment.requestUserInfo, parsed as it parses them
        String[] ids = {"channel", "huid", "systemType", "time", "version"};
        String info = post("https://api.pitchdata.example/getUserInfoByUid.php", ids,
                new String[]{"hw", huid, "android", String.valueOf(System.currentTimeMillis()), "1.0"});
        UserInfoBean bean = new Gson().fromJson(info, UserInfoBean.class);
        assertEquals(1000, bean.getCode());
        assertEquals(huid, bean.getData().getHuid());
        assertEquals("1998-03-14", bean.getData().getBirthday());
        assertEquals("1", bean.getData().getFoot());
        assertEquals("1", bean.getData().getGender());
        assertEquals("176 cm", bean.getData().getHeight());
        assertEquals("68.5 kg", bean.getData().getWeight());
        assertEquals("中锋", bean.getData().getPosition());
        assertEquals(1, bean.getData().getIsNew());
        assertEquals("0", bean.getData().getGamesCount());

        // the same WeChat account signs in again: same user, stored profile
        String[] second = login("wxcode_" + ACCOUNT + "_2");
        assertEquals(huid, second[0]);
        assertEquals("中锋", second[1]);
    }

    /** The app's WeChat chain from the authorization code; gives {huid, position}. */
    private String[] login(String code) throws InterruptedException {
        final String[][] result = new String[1][];
        WxLoginManager.loginListener = new LoginCallback() {
            @Override
            public void onSuccess(String openId, String unionId, String nickName, String avatarUrl, String expirationDate, String isNewUser) {
                // BindLoginResponseListener passes the huid second and the position last
                result[0] = new String[]{unionId, isNewUser};
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result[0] = new String[]{"failure " + errorCode + " " + errorMsg, null};
            }

            @Override
            public void onCancel() {
                result[0] = new String[]{"cancel", null};
            }
        };
        new WxUserInfoFetcher().fetchAccessToken(activity, code);
        idleUntil(() -> result[0] != null);
        assertNotNull("no login answer", result[0]);
        return result[0];
    }

    private String post(String url, String[] keys, String[] values) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        final String[] answer = new String[1];
        RequestUtils.postSignedRequest(activity, url, keys, values, map, new HttpCallback() {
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
        assertNotNull("no answer from " + url, answer[0]);
        return answer[0];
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
