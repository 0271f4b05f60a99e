package app.request;

import app.heatmap.net.RequestHelper;
import app.heatmap.net.RequestQueue;
import app.heatmap.net.toolbox.RequestQueueHolder;

import android.app.Activity;

import com.android.heatfootball.zvolley.AuthFailureError;

import java.util.Map;

/**
 * Sends form POST requests through one request queue shared by all calls.
 */
public class RequestSender {

    public static RequestQueue requestQueue;

    public static void send(final Activity context, String url, final Map<String, String> params,
                            RequestHelper.ResponseListener<String> responseListener, RequestHelper.ErrorListener errorListener) {
        // The queue is created lazily on first use, without synchronisation, and keeps the first
        // Activity it was built with.
        if (requestQueue == null) {
            requestQueue = RequestQueueHolder.newRequestQueue(context);
        }
        ConfigRequest request = new ConfigRequest(context, url, responseListener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The form parameters come from the caller's map.
                return params;
            }
        };
        requestQueue.add(request);
    }
}
