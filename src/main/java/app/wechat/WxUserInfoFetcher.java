/*
 * Schedules each step of the WeChat login chain on the activity's UI thread: the token request,
 * the user-info request and the bind-login request. Each runs as a Runnable that holds this
 * fetcher, so later replies can call back into it.
 */
package app.wechat;

import android.app.Activity;
import android.text.TextUtils;

public class WxUserInfoFetcher {

    public WxUserInfoFetcher() {
    }

    public void fetchUserInfo(Activity activity, String accessToken, String openId, String unionId, String code) {
        activity.runOnUiThread(new UserInfoRequest(this, accessToken, openId, activity, code, unionId));
    }

    public void fetchAccessToken(Activity activity, String code) {
        activity.runOnUiThread(new TokenRequest(this, activity, code));
    }

    public final void bindLogin(Activity activity, String code, String openId, String unionId, String nickname, String gender, String city, String area, String avatarUrl) {
        // A null or empty openId skips the bind-login call and reports -100; gender, city, area
        // and code are accepted here but not passed to BindLoginRequest.
        if (!TextUtils.isEmpty(openId)) {
            activity.runOnUiThread(new BindLoginRequest(this, avatarUrl, activity, nickname, openId, unionId));
            return;
        }
        if (WxLoginManager.loginListener != null) {
            WxLoginManager.loginListener.onFailure("-100", "网络不给力，请检查网络后重试 ");
        }
    }

    public static void dispatchBindLogin(WxUserInfoFetcher instance, Activity activity, String code, String openId, String unionId, String nickname, String gender, String city, String area, String avatarUrl) {
        instance.bindLogin(activity, code, openId, unionId, nickname, gender, city, area, avatarUrl);
    }
}
