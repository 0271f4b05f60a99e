/*
 * Sends a form POST through a statically cached Volley queue, with the caller's map as the form
 * parameters.
 */
package app.request;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import app.heatmap.net.toolbox.RequestQueueHolder;

import android.app.Activity;

import com.android.volley.AuthFailureError;

import java.util.Map;

public class RequestSender {

    public static RequestQueue requestQueue;

    public static void send(final Activity context, String url, final Map<String, String> params,
                            Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        // The queue is fetched lazily on first use; it is the application-wide queue of
        // RequestQueueHolder.
        if (requestQueue == null) {
            requestQueue = RequestQueueHolder.getInstance(context);
        }
        // Overriding getParams makes Volley's default getBody form-encode this map as the POST
        // body; the map is read when the body is built, so changes made to it before sending still
        // apply.
        ConfigRequest request = new ConfigRequest(context, url, responseListener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        requestQueue.add(request);
    }
}
