/*
 * Receives WeChat callback intents and turns auth responses into the next login step.
 * initPayResult builds the API for the app id, logs the intent's extra keys, and lets the SDK
 * dispatch the intent to the event handler. handleIntent reuses that api, so initPayResult must
 * run first. handleLoginResponse starts the token exchange on a successful auth and otherwise
 * reports to WxLoginManager.loginListener.
 */
package app.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.heatmap.core.ChannelUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;

public class WxPayResultHandler {
    public static IWXAPI api;

    public static void initPayResult(Context context, Intent intent, IWXAPIEventHandler eventHandler) {
        api = WXAPIFactory.createWXAPI(context, ChannelUtils.getWechatAppId(context));
        Iterator<String> it = intent.getExtras().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Log.e("wxtrace", "payresult activity " + key);
            Object value = intent.getExtras().get(key);
            if (value != null) {
                // values may carry the auth code, so only the key is logged
                Log.e("wxtrace", "bundle key " + key);
            }
        }
        Log.e("wxtrace", "payresult activity intent component " + intent.getComponent().getClassName());
        api.handleIntent(intent, eventHandler);
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        api.handleIntent(intent, eventHandler);
    }

    public static void handleLoginResponse(BaseResp resp, Activity activity) {
        // default is listed first, but Java still matches ERR_OK and ERR_USER_CANCEL to their own
        // labels; default takes every other code.
        switch (resp.errCode) {
            default:
                // Failures reach the callback only while loginState is "heatfootballlogin" and a
                // listener is set; errCode is sent as text, so 7 becomes "7".
                if (resp instanceof SendAuth.Resp && WxLoginManager.loginState.equals("heatfootballlogin") && WxLoginManager.loginListener != null) {
                    WxLoginManager.loginListener.onFailure(resp.errCode + "", resp.errStr);
                    return;
                }
                return;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // Only a non-empty code with the state sent by WxLoginManager.login starts the
                    // chain, each time with a fresh WxUserInfoFetcher; a mismatched state ends
                    // here with no callback.
                    if (!TextUtils.isEmpty(authResp.code) && authResp.state.equals("heat_wechat_login")) {
                        new WxUserInfoFetcher().fetchAccessToken(activity, authResp.code);
                        return;
                    }
                    return;
                }
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                if (resp instanceof SendAuth.Resp) {
                    if (WxLoginManager.loginState.equals("heatfootballlogin") && WxLoginManager.loginListener != null) {
                        WxLoginManager.loginListener.onCancel();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
