/*
 * Signs a parameter set and posts it, folding every outcome into an HttpCallback: a null response
 * body and any Volley error both become onFailure with code -100.
 */
package app.request;

import app.heatmap.core.request.callback.HttpCallback;
import app.util.AppInfo;
import app.util.ParamJoiner;
import com.android.volley.Response;

import android.app.Activity;

import com.android.heatfootball.utils.LogDebug;
import com.android.volley.VolleyError;

import java.util.Map;

public class RequestUtils {

    public static void postSignedRequest(final Activity context, String url, String[] params, String[] values,
                                         Map<String, String> map, final HttpCallback callback) {
        // sign the joined parameters together with the shared key
        String paramStr = ParamJoiner.buildQuery(params, values);
        String sign = AppInfo.md5(context, paramStr +
                "&YOUR_SIGN_KEY");
        // The map must be mutable and is what is actually sent; the signature is computed from
        // params and values, so those arrays and the map should describe the same pairs.
        map.put("secretkey", sign);
        RequestSender.send(context, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseData) {
                LogDebug.logDebug("RequestUtils", "onResponse: " + responseData);
                if (responseData == null) {
                    if(callback != null){
                        callback.onFailure(-100, "网络不给力，请检查网络后重试 ");
                    }
                } else if (callback != null) {
                    callback.onSuccess(responseData);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogDebug.logDebug("RequestUtils", "init error: " + error.getMessage());
                // callback may be null, in which case both outcomes are dropped.
                if(callback != null){
                    callback.onFailure(-100, "网络不给力，请检查网络后重试 ");
                }
            }
        });
    }
}
