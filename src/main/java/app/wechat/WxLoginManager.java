/*
 * Starts WeChat login on the UI thread. It stores the caller's callback in the static
 * loginListener, which every later step of the chain reports to, checks that WeChat is installed,
 * and sends an auth request with scope snsapi_userinfo. The state "heat_wechat_login" must match
 * the check in WxPayResultHandler. loginState must stay "heatfootballlogin" for failures and
 * cancels to reach the callback.
 */
package app.wechat;

import android.app.Activity;

import app.heatmap.core.ChannelUtils;
import app.heat.sdk.wechat.callback.LoginCallback;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginManager {
    public static String loginState = "heatfootballlogin";
    public static LoginCallback loginListener;
    public static IWXAPI api;
    public static IWXAPI getApi() {
        return api;
    }

    public static IWXAPI setApi(IWXAPI api) {
        WxLoginManager.api = api;
        return WxLoginManager.api;
    }

    public static void login(final Activity host, final LoginCallback listener) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginListener = listener;
                if (getApi() == null) {
                    // This instance, created without an app id, serves only the installed check;
                    // the auth request goes through the instance created below with the app id.
                    setApi(WXAPIFactory.createWXAPI(host, null));
                }
                if (!getApi().isWXAppInstalled()) {
                    if (listener != null) {
                        listener.onFailure("-20011", "微信绑定失败");
                        return;
                    }
                    return;
                }
                loginState = "heatfootballlogin";
                IWXAPI wxapi = WXAPIFactory.createWXAPI(host, ChannelUtils.getWechatAppId(host));
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "heat_wechat_login";
                wxapi.sendReq(req);
            }
        });
    }
}
