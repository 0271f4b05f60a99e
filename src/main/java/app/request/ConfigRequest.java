/*
 * POST request with a form-urlencoded Content-Type whose body text becomes the success result; any
 * non-200 status or empty body becomes a VolleyError instead.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.heatfootball.utils.LogDebug;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequest extends BaseRequest<String> {

    public ConfigRequest(Context context, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String responseData = null;
        // For example a 404 only logs the status and leaves responseData null, and the empty check
        // below turns that into an error response.
        if (response.statusCode != 200) {
            Log.v("ZplayConfigRequest", "request statusCode : " + response.statusCode);
        } else {
            // Bytes are decoded with the platform default charset, not one taken from the response
            // headers.
            responseData = new String(response.data);
            LogDebug.logDebug("ZplayConfigRequest", "parseNetworkResponse: result responseData: " + responseData);
        }
        if (TextUtils.isEmpty(responseData)) {
            LogDebug.logDebug("ZplayConfigRequest", "parseNetworkResponse: result responseData is empty.");
            return Response.error(new VolleyError("parseNetworkResponse: result responseData is empty."));
        }
        // Cache entries follow the response's HTTP cache headers.
        return  Response.success(responseData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() {
        // The returned map replaces Volley's default headers entirely, so it must hold every
        // header this request needs.
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
    }
}
