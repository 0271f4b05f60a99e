package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.MainLooper.idleUntil;

import android.app.Activity;

import app.heat.sdk.wechat.callback.LoginCallback;
import app.heatmap.core.FootballPrefs;
import app.image.loader.BitmapDownloadUtil;
import app.wechat.WxLoginManager;
import app.wechat.WxUserInfoFetcher;

/**
 * Signs a WeChat account in through the app's chain, from the authorization code on as
 * WXEntryActivity goes on with it, against the API server stand-in (ApiServerRule).
 */
public final class WeChatSignIn {

    /** The first sign-in of the account most tests use. */
    public static final String AUTHORIZATION_CODE = "wxcode_0123456789abcdef0123456789abcdef_1";

    /** What the chain answers on success: BindLoginResponseListener passes the huid second and the position last. */
    public static final class SignedInUser {
        public final String huid;
        public final String position;

        SignedInUser(String huid, String position) {
            this.huid = huid;
            this.position = position;
        }
    }

    private WeChatSignIn() {
    }

    public static SignedInUser signIn(Activity host) throws InterruptedException {
        return signIn(host, AUTHORIZATION_CODE);
    }

    /** Fails the test unless the chain answers success and the huid it answers is the one stored. */
    public static SignedInUser signIn(Activity host, String authorizationCode) throws InterruptedException {
        final String[] refusal = new String[1];
        final SignedInUser[] user = new SignedInUser[1];
        WxLoginManager.loginListener = new LoginCallback() {
            @Override
            public void onSuccess(String loginType, String huid, String unused, String nickname, String avatarUrl, String position) {
                user[0] = new SignedInUser(huid, position);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                refusal[0] = "failure " + errorCode + " " + errorMsg;
            }

            @Override
            public void onCancel() {
                refusal[0] = "cancel";
            }
        };
        new WxUserInfoFetcher().fetchAccessToken(host, authorizationCode);
        idleUntil(() -> user[0] != null || refusal[0] != null);
        WxLoginManager.loginListener = null;
        assertNotNull(refusal[0] != null ? refusal[0] : "no sign-in answer", user[0]);
        assertEquals(user[0].huid, FootballPrefs.getHuid(host));
        // the avatar is fetched after the answer; screens read it from the cache
        idleUntil(() -> avatarSaved(host));
        return user[0];
    }

    /** The avatar is in the app's cache, written in full (it is read while being written). */
    public static boolean avatarSaved(Activity activity) {
        try {
            return BitmapDownloadUtil.getUserImage(activity, FootballPrefs.getAvatarUrl(activity)) != null;
        } catch (RuntimeException partlyWritten) {
            return false;
        }
    }
}
