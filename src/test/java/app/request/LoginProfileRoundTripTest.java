/*
 * Signs in through WeChatSignIn and saves a full profile with the signed POST AboutUserActivity
 * sends. It reads the profile back with StartFragment's request, parses it into UserInfoBean, then
 * signs in again with the same account. That last step checks that the huid and position come
 * back. Both requests go through SignedRequests to the local API server from ApiServerRule.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import app.heatmap.core.FootballPrefs;

import com.android.heatfootball.beans.UserInfoBean;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ApiServerRule;
import testsupport.SignedRequests;
import testsupport.WeChatSignIn;

/**
 * WeChat sign-in, profile form and profile sync through the app's own request code against the
 * API server stand-in, started where the setting server_url points.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileRoundTripTest {

    /**
     * The two sign-in codes share this part and differ only in the suffix, _1 or _2, which makes
     * them one account.
     */
    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef";

    @Rule
    public ApiServerRule apiServer = new ApiServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loginThenProfileUpdateIsReadBackAndKeptForTheNextLogin() throws Exception {
        WeChatSignIn.SignedInUser first = WeChatSignIn.signIn(activity, "wxcode_" + ACCOUNT + "_1");
        String huid = first.huid;
        assertFalse(huid.isEmpty());
        assertEquals(huid, FootballPrefs.getHuid(activity));
        assertEquals("new user has no position", "", first.position);

        // the keys and value forms of AboutUserActivity.uploadUserInfo
        String[] keys = {"birthday", "channel", "foot", "gender", "height", "huid", "position", "systemType", "time", "version", "weight"};
        // Height and weight are sent with their units, as the form shows them, and the same
        // strings are expected back below.
        String[] values = {"1998-03-14", "hw", "1", "1", "176 cm", huid, "中锋", "android", String.valueOf(System.currentTimeMillis()), "1.0", "68.5 kg"};
        String updated = SignedRequests.post(activity, "https://api.sample-app.example/updateUserInfoByUid.php", keys, values);
        // 1000 is the code these tests treat as success, checked again on the read below.
        assertEquals(1000, new JSONObject(updated).getInt("code"));

        // the keys of StartFragment.requestUserInfo, parsed as it parses them
        String[] ids = {"channel", "huid", "systemType", "time", "version"};
        String info = SignedRequests.post(activity, "https://api.pitchdata.example/getUserInfoByUid.php", ids,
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
        // After the profile save the user still reads as new (isNew 1), with games count "0".
        assertEquals(1, bean.getData().getIsNew());
        assertEquals("0", bean.getData().getGamesCount());

        // the same WeChat account signs in again: same user, stored profile
        WeChatSignIn.SignedInUser second = WeChatSignIn.signIn(activity, "wxcode_" + ACCOUNT + "_2");
        assertEquals(huid, second.huid);
        assertEquals("中锋", second.position);
    }
}
