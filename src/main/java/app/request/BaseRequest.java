package app.request;

import app.heatmap.net.RequestHelper;

import com.android.heatfootball.utils.LogDebug;
import com.android.heatfootball.zvolley.Request;
import com.android.heatfootball.zvolley.TimeoutError;
import com.android.heatfootball.zvolley.VolleyError;

/**
 * Base request that hands results to listeners it holds, reading each listener under the shared
 * lock.
 */
public abstract class BaseRequest<T> extends Request<T> {

    public final Object lock = new Object();

    public RequestHelper.ResponseListener<T> listener;
    public RequestHelper.ErrorListener errorListener;


    public BaseRequest(int method, String url, RequestHelper.ResponseListener<T> listener,
                       RequestHelper.ErrorListener errorListener) {
        super(method, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof TimeoutError) {
            LogDebug.b("YumiRequest", "request error: Timeout url = " + getUrl());
        }

        RequestHelper.ErrorListener errorListener;
        // The listener is copied under the lock and invoked outside it, so a slow callback never
        // holds the lock.
        synchronized (lock) {
            errorListener = this.errorListener;
        }
        // A null listener means the result is dropped without any notification.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public void deliverResponse(T response) {
        RequestHelper.ResponseListener<T> responseListener;
        synchronized (lock) {
            responseListener = this.listener;
        }
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }
}
