/*
 * Fetches the WeChat user profile from the sns/userinfo endpoint using the access token and openid
 * from the token step. The code and unionId are not sent; they are held here only so
 * UserInfoResponseListener can pass them on to the bind-login step. Errors report -100 to the
 * login callback when one is set.
 */
package app.wechat;

import app.request.RequestSender;
import com.android.volley.Response;

import android.app.Activity;

import com.android.heatfootball.utils.LogDebug;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class UserInfoRequest implements Runnable {
    public final WxUserInfoFetcher fetcher;
    public final String accessToken;
    public final String openId;
    public final Activity activity;
    public final String code;
    public final String unionId;

    public UserInfoRequest(WxUserInfoFetcher fetcher, String accessToken, String openId, Activity activity, String code, String unionId) {
        this.fetcher = fetcher;
        this.accessToken = accessToken;
        this.openId = openId;
        this.activity = activity;
        this.code = code;
        this.unionId = unionId;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        // The listener receives this request so it can reach fetcher, activity, code and unionId.
        RequestSender.send(activity, "https://api.weixin.qq.com/sns/userinfo", params, new UserInfoResponseListener(this), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogDebug.logDebug("GetWechatUserInfo", "init error: " + error.getMessage());
                if (WxLoginManager.loginListener != null) {
                    WxLoginManager.loginListener.onFailure("-100", "网络不给力，请检查网络后重试 ");
                }
            }
        });
    }
}
