/*
 * Handles the login service's reply to BindLoginRequest. A null body, or any code other than 1000
 * or 1003, ends in onFailure with -100. Code 1003 is passed on as "1003" with the server's error
 * text. On 1000 the profile fields under data are copied into FootballPrefs along with the WeChat
 * nickname and avatar URL held by the request. The login callback then gets onSuccess, and after
 * that the avatar image is downloaded.
 */
package app.wechat;

import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.image.loader.BitmapDownloadUtil;
import com.android.volley.Response;

import android.util.Log;

import com.android.heatfootball.utils.LogDebug;

import org.json.JSONObject;

public class BindLoginResponseListener implements Response.Listener<String> {
    public final BindLoginRequest request;

    public BindLoginResponseListener(BindLoginRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(String response) {
        LogDebug.logDebug("GetWechatUserInfo", "onResponse: " + response);
        if (response == null) {
            if (WxLoginManager.loginListener != null) {
                WxLoginManager.loginListener.onFailure("-100", "网络不给力，请检查网络后重试 ");
            }
            return;
        }
        JSONObject jsonObject = JsonUtils.parse(response);
        int ret = JsonUtils.getInt(jsonObject, "code");
        String msg = JsonUtils.getString(jsonObject, "error");
        // 1000 is the only success path; msg is read before the branch so both failure branches
        // below can forward it.
        if (ret == 1000) {
            Log.i("GetWechatUserInfo", "登陆成功");
            JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
            String huid = JsonUtils.getString(data, "huid");
            String gamescount = JsonUtils.getString(data, "games_count");
            String distancesum = JsonUtils.getString(data, "distance_sum");
            String footcareer = JsonUtils.getString(data, "football_career");
            String gender = JsonUtils.getString(data, "gender");
            String foot = JsonUtils.getString(data, "foot");
            String position = JsonUtils.getString(data, "position");
            String height = JsonUtils.getString(data, "height");
            String weight = JsonUtils.getString(data, "weight");
            JsonUtils.getString(data, "app_version");
            JsonUtils.getString(data, "phone");
            JsonUtils.getString(data, "loginType");
            JsonUtils.getString(data, "systemType");
            // Nickname and avatar come from the WeChat user-info step carried by the request, not
            // from the server's data object; huid and the profile fields come from the server.
            FootballPrefs.setAvatarUrl(request.activity, request.avatarUrl);
            FootballPrefs.setHuid(request.activity, huid);
            FootballPrefs.setNickname(request.activity, request.nickname);
            FootballPrefs.setGamesCount(request.activity, gamescount);
            FootballPrefs.setDistanceSum(request.activity, distancesum);
            FootballPrefs.setFootballCareer(request.activity, footcareer);
            FootballPrefs.setUserGender(request.activity, gender);
            FootballPrefs.setUserFoot(request.activity, foot);
            FootballPrefs.setUserHeight(request.activity, height);
            FootballPrefs.setUserWeight(request.activity, weight);
            FootballPrefs.setUserPosition(request.activity, position);
            if (WxLoginManager.loginListener != null) {
                // onSuccess receives "wx" as the login type, the server huid, an empty third
                // argument, the WeChat nickname and avatar, and the stored position.
                WxLoginManager.loginListener.onSuccess("wx", huid, "", request.nickname, request.avatarUrl, position);
            }
            // The download starts after success has already been reported, so its outcome never
            // changes the login result; a failed download is only logged.
            BitmapDownloadUtil.downloadImage(request.activity, request.avatarUrl, new BitmapDownloadUtil.DownloadCallback() {
                @Override
                public void onFailure() {
                    LogDebug.logDebug("-----", "wechat user headimgurl2:");
                }

                @Override
                public void onSuccess() {
                    // Nothing to do here
                }
            });
        } else if (ret == 1003) {
            if (WxLoginManager.loginListener != null) {
                WxLoginManager.loginListener.onFailure("1003", msg);
            }
        } else if (WxLoginManager.loginListener != null) {
            WxLoginManager.loginListener.onFailure("-100", msg);
        }

    }
}
