/*
 * Turns the WeChat profile reply into a bind-login call. When openid and nickname are both
 * present, the profile fields, plus the code and unionId carried by the request, go to
 * WxUserInfoFetcher.dispatchBindLogin. An errcode/errmsg pair is forwarded as the failure. A null
 * body fails with -100, and any other body fails with -10012.
 */
package app.wechat;

import app.heatmap.core.JsonUtils;
import com.android.volley.Response;

import org.json.JSONObject;

public class UserInfoResponseListener implements Response.Listener<String> {
    public final UserInfoRequest userInfoRequest;

    public UserInfoResponseListener(UserInfoRequest userInfoRequest) {
        this.userInfoRequest = userInfoRequest;
    }

    @Override
    public void onResponse(String response) {
        if (response == null) {
            if (WxLoginManager.loginListener != null) {
                WxLoginManager.loginListener.onFailure("-100", "WX login error：user data is null");
                return;
            }
            return;
        }
        JSONObject jsonObject = JsonUtils.parse(response);
        // openid is re-read from this reply rather than taken from the request, while unionId
        // comes from the earlier token step, not from this body.
        if (!jsonObject.isNull("openid") && !jsonObject.isNull("nickname")) {
            String openId = JsonUtils.getString(jsonObject, "openid");
            String nickname = JsonUtils.getString(jsonObject, "nickname");
            String gender = JsonUtils.getString(jsonObject, "sex");
            String city = JsonUtils.getString(jsonObject, "city");
            // province is passed on under the name area.
            String area = JsonUtils.getString(jsonObject, "province");
            String avatarUrl = JsonUtils.getString(jsonObject, "headimgurl");
            WxUserInfoFetcher.dispatchBindLogin(userInfoRequest.fetcher, userInfoRequest.activity, userInfoRequest.code, openId, userInfoRequest.unionId, nickname, gender, city, area, avatarUrl);
        } else if (!jsonObject.isNull("errcode") && !jsonObject.isNull("errmsg")) {
            if (WxLoginManager.loginListener != null) {
                WxLoginManager.loginListener.onFailure(JsonUtils.getString(jsonObject, "errcode"), JsonUtils.getString(jsonObject, "errmsg"));
            }
        } else if (WxLoginManager.loginListener != null) {
            WxLoginManager.loginListener.onFailure("-10012", "WX login error：user data is error");
        }

    }
}
