/*
 * Swaps the authorization code from the WeChat auth response for an access token by calling the
 * WeChat OAuth2 access_token endpoint with the app id and secret from ChannelUtils. The reply goes
 * to TokenResponseListener, which keeps this request to reach its fetcher, activity and code. A
 * transport error reports -100 to the login callback when one is set.
 */
package app.wechat;

import app.heatmap.core.ChannelUtils;
import app.request.RequestSender;
import com.android.volley.Response;

import android.app.Activity;

import com.android.heatfootball.utils.LogDebug;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class TokenRequest implements Runnable {
    public final WxUserInfoFetcher fetcher;
    public final Activity activity;
    public final String code;

    public TokenRequest(WxUserInfoFetcher fetcher, Activity activity, String code) {
        this.fetcher = fetcher;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", ChannelUtils.getWechatAppId(activity));
        params.put("secret", ChannelUtils.getWechatSecret(activity));
        params.put("code", code);
        // The authorization_code grant tells the endpoint that code is a one-time auth code to
        // exchange.
        params.put("grant_type", "authorization_code");
        RequestSender.send(activity, "https://api.weixin.qq.com/sns/oauth2/access_token", params, new TokenResponseListener(this), new Response.ErrorListener() {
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
