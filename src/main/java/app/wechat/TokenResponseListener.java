/*
 * Reads the WeChat token reply and either moves login on to the user-info step or reports a
 * failure. A body carrying both access_token and openid passes the token, openid, unionid and
 * original code to the fetcher. A body with errcode and errmsg forwards them as the failure.
 * Anything else fails with -10011.
 */
package app.wechat;

import app.heatmap.core.JsonUtils;
import com.android.volley.Response;

import com.android.heatfootball.utils.LogDebug;

import org.json.JSONObject;

public class TokenResponseListener implements Response.Listener<String> {
    public final TokenRequest tokenRequest;

    public TokenResponseListener(TokenRequest tokenRequest) {
        this.tokenRequest = tokenRequest;
    }

    @Override
    public void onResponse(String response) {
        String accessToken;
        String openId;
        String unionId;
        // the body holds the access token, so only its presence is logged
        LogDebug.logDebug("GetWechatUserInfo", "getWechatToken: " + (response != null));
        if (response == null) {
            if (WxLoginManager.loginListener != null) {
                WxLoginManager.loginListener.onFailure("-100", "WX login error：token data is null");
                return;
            }
            return;
        }
        JSONObject jsonObject = JsonUtils.parse(response);
        // isNull is true for an absent key and for JSON null alike, so both fields must be present
        // and non-null to continue.
        if (!jsonObject.isNull("access_token") && !jsonObject.isNull("openid")) {
            accessToken = JsonUtils.getString(jsonObject, "access_token");
            openId = JsonUtils.getString(jsonObject, "openid");
            unionId = JsonUtils.getString(jsonObject, "unionid");
            tokenRequest.fetcher.fetchUserInfo(tokenRequest.activity, accessToken, openId, unionId, tokenRequest.code);
        } else if (!jsonObject.isNull("errcode") && !jsonObject.isNull("errmsg")) {
            // An errcode of 40163 is dropped: no failure callback is made for it.
            if (WxLoginManager.loginListener != null && JsonUtils.getInt(jsonObject, "errcode") != 40163) {
                WxLoginManager.loginListener.onFailure(JsonUtils.getString(jsonObject, "errcode"), JsonUtils.getString(jsonObject, "errmsg"));
            }
        } else if (WxLoginManager.loginListener != null) {
            WxLoginManager.loginListener.onFailure("-10011", "WX login error：token data is error");
        }

    }
}
