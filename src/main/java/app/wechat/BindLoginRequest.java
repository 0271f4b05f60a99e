/*
 * Sends the last step of the WeChat login chain to the app's own login service, carrying the
 * WeChat identity plus device, channel and version fields. The values are first joined into a
 * query string and hashed with AppInfo.md5 to make secretkey, and then the same values go into the
 * POST map. A reply body goes to BindLoginResponseListener. A transport error reports -100 to
 * WxLoginManager.loginListener when one is set.
 */
package app.wechat;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.request.RequestSender;
import app.util.AppInfo;
import app.util.ParamJoiner;
import com.android.volley.Response;

import android.app.Activity;

import com.android.heatfootball.utils.LogDebug;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class BindLoginRequest implements Runnable {
    public final String avatarUrl;
    public final Activity activity;
    public final String nickname;
    public final String openId;
    public final String unionId;

    public BindLoginRequest(WxUserInfoFetcher fetcher, String avatarUrl, Activity activity, String nickname, String openId, String unionId) {
        this.avatarUrl = avatarUrl;
        this.activity = activity;
        this.nickname = nickname;
        this.openId = openId;
        this.unionId = unionId;
    }

    @Override
    public void run() {
        // The clock is read once, so the signed string and the sent time field carry the same
        // value; reading it twice could make them differ.
        long ts = System.currentTimeMillis();
        // Keys are listed alphabetically and paired by index with the values array, so a new field
        // must be inserted at the same position in both arrays.
        String bundleParams = ParamJoiner.buildQuery(new String[]{"avatarUrl", "channel", "deviceid", "gameid", "nickName", "openId", "systemType", "time", "unionId", "version"}, new String[]{avatarUrl, ChannelUtils.getChannel(activity), FootballPrefs.getDeviceId(activity), ChannelUtils.getGameId(activity), nickname, openId, "android", String.valueOf(ts), unionId, AppInfo.getVersionName(activity)});
        String secretKey = AppInfo.md5(activity, (bundleParams + "&SIGN_KEY_PLACEHOLDER"));
        Map<String, String> params = new HashMap<>();
        params.put("avatarUrl", avatarUrl);
        params.put("channel", ChannelUtils.getChannel(activity));
        params.put("deviceid", FootballPrefs.getDeviceId(activity));
        params.put("gameid", ChannelUtils.getGameId(activity));
        // loginType is sent but is not part of the string hashed into secretkey.
        params.put("loginType", "wx");
        params.put("nickName", nickname);
        params.put("openId", openId);
        params.put("systemType", "android");
        params.put("time", String.valueOf(ts));
        params.put("unionId", unionId);
        params.put("version", AppInfo.getVersionName(activity));
        params.put("secretkey", secretKey);
        RequestSender.send(activity, "https://login-service.example/bindUserLogin.php", params, new BindLoginResponseListener(this), new Response.ErrorListener() {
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
