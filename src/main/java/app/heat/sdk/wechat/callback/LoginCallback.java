/*
 * Outcome of a WeChat login started by WxLoginManager.login.
 */
package app.heat.sdk.wechat.callback;

public interface LoginCallback {
    void onSuccess(String openId, String unionId, String nickName, String avatarUrl, String expirationDate, String isNewUser);

    void onFailure(String errorCode, String errorMsg);

    void onCancel();
}
