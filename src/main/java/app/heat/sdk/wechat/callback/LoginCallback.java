/*
 * Outcome of a WeChat login started by WxLoginManager.login.
 */
package app.heat.sdk.wechat.callback;

public interface LoginCallback {
    /**
     * A signed-in user: the login type ("wx"), the user's id on the API server, an empty string,
     * the WeChat nickname and avatar address, and the playing position in the stored profile (empty
     * for a new user).
     */
    void onSuccess(String loginType, String huid, String unused, String nickname, String avatarUrl, String position);

    void onFailure(String errorCode, String errorMsg);

    void onCancel();
}
