/*
 * Result of a signed API request: the response body, or an error code with a message.
 */
package app.heatmap.core.request.callback;

public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(int code, String msg);
}
