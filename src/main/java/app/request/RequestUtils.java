package app.request;

import app.heatmap.core.request.callback.HttpCallback;
import app.heatmap.core.util.AppInfo;
import app.heatmap.core.util.ParamJoiner;
import app.heatmap.net.RequestHelper;

import android.app.Activity;

import com.android.heatfootball.utils.LogDebug;
import com.android.heatfootball.zvolley.VolleyError;

import java.util.Map;

/**
 * Helper for posting signed parameter sets and turning the result into HttpCallback calls.
 */
public class RequestUtils {

    public static void postSignedRequest(final Activity context, String url, String[] params, String[] values,
                                         Map<String, String> map, final HttpCallback callback) {
        // sign the joined parameters together with the shared key
        String paramStr = ParamJoiner.join(params, values);
        // The signature covers the joined params and values, so the order in both arrays affects
        // it.
        String sign = AppInfo.sign(context, paramStr +
                "&YOUR_SIGN_KEY");
        // The signature is added to the map only, after signing, so it is not part of the signed
        // string.
        map.put("secretkey", sign);
        RequestSender.send(context, url, map, new RequestHelper.ResponseListener<String>() {
            @Override
            public void onResponse(String responseData) {
                LogDebug.b("RequestUtils", "onResponse: " + responseData);
                // A null body is reported to the caller as the same -100 failure used for network
                // errors.
                if (responseData == null) {
                    if(callback != null){
                        callback.onFailure(-100, "网络不给力，请检查网络后重试 ");
                    }
                } else if (callback != null) {
                    callback.onSuccess(responseData);
                }
            }
        }, new RequestHelper.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogDebug.b("RequestUtils", "init error: " + error.getMessage());
                // Every transport error maps to code -100 with a fixed message; the cause is only
                // logged.
                if(callback != null){
                    callback.onFailure(-100, "网络不给力，请检查网络后重试 ");
                }
            }
        });
    }
}
