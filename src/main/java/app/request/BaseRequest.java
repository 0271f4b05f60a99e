/*
 * Base Volley request that routes both outcomes to listeners stored on the instance, reading each
 * listener under a shared lock and calling it outside the lock.
 */
package app.request;

import com.android.volley.Response;

import com.android.heatfootball.utils.LogDebug;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public abstract class BaseRequest<T> extends Request<T> {

    public final Object lock = new Object();

    public Response.Listener<T> listener;
    public Response.ErrorListener errorListener;


    public BaseRequest(int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Volley's own error listener is passed as null; deliverError below delivers errors to
        // this class's errorListener instead.
        super(method, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof TimeoutError) {
            LogDebug.logDebug("YumiRequest", "request error: Timeout url = " + getUrl());
        }

        Response.ErrorListener errorListener;
        // The listener is copied under the lock so a concurrent swap is seen whole, and the
        // callback then runs without holding the lock.
        synchronized (lock) {
            errorListener = this.errorListener;
        }
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public void deliverResponse(T response) {
        Response.Listener<T> responseListener;
        synchronized (lock) {
            responseListener = this.listener;
        }
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }
}
