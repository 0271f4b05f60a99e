/*
 * Outcome of a WeChat share started by WxShareManager.shareImage.
 */
package app.heat.sdk.wechat.callback;

public interface ShareCallback {
    void onSuccess(String result);

    void onError(String error);

    void onCancel();
}
